/*
 * Plays an M3G scene for a time window. load reads a World from a file, sets a background image,
 * places the camera and adds a light aimed along it. update advances the animation from the demo
 * time, and paint renders the world with Graphics3D. load must run before the other two.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.World;

public final class SceneLayer extends Layer2 {
	public final void load(String stylePath, String bgName) {
    graphics3D = Graphics3D.getInstance();
   
    try {
    	// The first loaded object is taken as the World; if loading fails, world stays null.
    	this.world = (World)Loader.load(stylePath)[0];
    	animFrame = 0;
    } catch (Exception e) {}
    

    Background background = new Background();
    
    try {
      // Image2D.RGB drops any alpha in the background image.
      background.setImage(new Image2D(Image2D.RGB, Image.createImage(bgName)));
      } catch (IOException e) {
        e.printStackTrace();
    }
   
    world.setBackground(background);
    camera = world.getActiveCamera();

    camera.setPerspective(50.0F, (float)width / (float)height, 1F, 200F);
    camera.setTranslation(3F, 13.5F, 22F);
    camera.postRotate(45F, -8F, -13F, -6F);

    Light light = new Light();
    world.addChild(light);

    light.setColor(0xFFFFFFFF);
    light.setIntensity(0.8F);
    light.align(camera);
  }

  public SceneLayer(MainCanvas parent, int timeStart, int duration)
  {
    super(parent, timeStart, duration);
  }
  public Graphics3D graphics3D;
  public World world;
  public Camera camera;
  public int animFrame;

  public final void update(int newTime)
  {
    if((newTime >= startTime) && (newTime <= startTime + duration))
    {
      // Clearing the title makes the main loop show the credits, not another part, when this list
      // empties.
      MainCanvas.titleImage = null;
      visible = true;
      // Constant time increments
      animFrame = (int) ((newTime - startTime) * 0.12);
      world.animate(animFrame);
      return;
    }
    else
    {
      System.out.println("Cubes at " + newTime);
      visible = false;
    }
  }

  public final void paint(Graphics graphics)
  {
    if(!visible) return;

    graphics3D.setViewport(0, 0, this.width, this.height);
    graphics3D.bindTarget(graphics);
    try {
      graphics3D.render(world);
    } finally {
      graphics3D.releaseTarget();
    }
  }
 
}
