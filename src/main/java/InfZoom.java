/*
 * Plays a zoom through four images one after another with M3G sprites drawn by Graphics3D. prepare
 * must run before update or paint: it loads the images, builds one scaled Sprite3D per image
 * sharing a single Appearance, and adds them all to a World seen through a parallel camera. update
 * shrinks the sprite at index current step by step and, once it is small enough, removes it and
 * moves on to the next. paint renders the whole world into the Graphics it is given.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.World;

public final class InfZoom extends Layer2
{
    public Sprite3D[] sprites;

    public Image[] images;

    /**
     * Index of the sprite being shrunk; once it reaches sprites.length update stops changing
     * anything.
     */
    public int current;
    public int stage;
    public int swaps;
    public int swapTime;
    public int elapsed;
    
    public World world;
    
    public Graphics3D renderer;
    
    public InfZoom(MainCanvas c, int startTime, int duration)
    {
        super(c, startTime, duration);
    }
    
    public void prepare()
    {
        sprites = new Sprite3D[4];
        images = new Image[4];
        renderer = Graphics3D.getInstance();
        
        CompositingMode compmode = new CompositingMode();
        
        Appearance app = new Appearance();
        app.setCompositingMode(compmode);
  
        System.out.println("creating textures");
        try
        {
            System.gc();
            images[0] = Image.createImage("/textures/zoom1.png");
            images[1] = Image.createImage("/textures/zoom2.png");
            images[2] = Image.createImage("/textures/zoom3.png");
            images[3] = Image.createImage("/textures/zoom4.png");
        } catch (IOException e)
        {
            System.out.println("Unable to load images");
        }
        
        System.out.println("creating world");
        world = new World();
        
        Camera cam = new Camera();
        // The parallel view is 100 units tall with the screen's aspect ratio, so a sprite scale of
        // 250 spans 2.5 view heights and 100 exactly fills the height.
        cam.setParallel(100.0f, width / (float)height, 1.0f, 2.0f);
        world.addChild(cam);
        world.setActiveCamera(cam);    
        
        System.out.println("setting texture values");
        for (int i = 0; i < sprites.length; i++)
        {
            // Image2D.RGB keeps only colour from each image, and all sprites share the one
            // Appearance.
            sprites[i] = new Sprite3D(true, new Image2D(Image2D.RGB, images[i]), app);
            world.addChild(sprites[i]);
            sprites[i].setTranslation(0, 0, -1);
            sprites[i].setScale(spriteScale, spriteScale, 0.0f);
            sprites[i].setCrop(0, 0, images[i].getWidth(), images[i].getHeight());
            sprites[i].setPickingEnable(false);
        }
        
        swaps = 1;
        // The first sprite starts shrinking as soon as the layer starts.
        swapTime = startTime;
        System.out.println("inited ok");
    }

    public float spriteScale = 250.0f;
        
    public void update(int now)
    {
        if ((now < startTime) || (now > startTime + duration))
        {
            visible = false;
            return;
        }
        visible = true;

        elapsed = now - swapTime;

        if (elapsed > 0)
        {
            if (current < sprites.length)
            {
                lastUpdate = now;
                // One stage per 50 time units cuts the scale by 1% of spriteScale; the scale drops
                // below 100 once stage passes about 60, so each sprite shrinks for roughly 3000
                // time units.
                stage = elapsed / 50;
                    
                float change = 1.0f - stage * 0.01f;
                float scale = change * spriteScale;
                if (scale >= 100.0f)
                {
                    sprites[current].setScale(scale, scale, 0.0f);
                }
                else
                {
                    // swap to next
                    swapTime = now;
                    System.out.println("-------------- swapping to " + (current + 1) + " at localtime " + elapsed + ", abs. " + now);
                    swaps++;
                    // The last sprite is left in the world, so it stays on screen at its final
                    // scale.
                    if (current < sprites.length - 1)
                    {
                        world.removeChild(sprites[current]);
                    }
                    sprites[current] = null;
                    images[current] = null;
                    current++;

                    if (current == 1)
                    {
                        // Pushing swapTime ahead makes elapsed negative for 5000 time units,
                        // holding the second sprite at full size that long.
                        swapTime += 5000;
                    }
                }
            }
        }
    }

    public void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }
        // releaseTarget sits in finally so the target is released even when render throws; the
        // error text goes to the overlay.
        renderer.bindTarget(g);
        renderer.setViewport(0, 0, width, height);
        try
        {
            renderer.render(world);
        } catch (Throwable e)
        {
            MainCanvas.overlayText = "infzoom.paint: " + e;
        }
        finally
        {
            renderer.releaseTarget();
        }
    }
}
