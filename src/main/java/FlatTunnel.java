/*
 * Renders a textured tunnel into the canvas pixel buffer by looking up each screen pixel's texel
 * through a table of 16-bit values. setup must run first: it fills lookup with a depth byte and an
 * angle byte for an area padded by 20 pixels each way, fills shades with a flat gradient mapping,
 * and reads the texture pixels. Each update cross-fades from shades toward lookup once blendStart
 * has passed. After the fade it adds a growing offset to both bytes and sways the visible window
 * inside the padding. paint then draws the filled buffer itself or flags the canvas to draw it.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlatTunnel extends Layer2
{
    public Image texture;
    public int texturePixels[];
    public Graphics graphics;
    
    /**
     * Field initialisers run after the Layer2 constructor returns, so these take the width and
     * height it has set; the 20 spare pixels let the window shift by 0 to 20 in each direction.
     */
    public int paddedWidth = width + 20;
    public int paddedHeight = height + 20;
    
    public char[] lookup;
    public char[] shades;
    public char[] blended;

    public char[] active;

    public int blendStart;
    
    public FlatTunnel(MainCanvas c, int startTime, int duration)
    {
        super(c, startTime, duration);
    }
    
    public void setup(int blendStart)
    {            
        this.blendStart = blendStart;
        Random r = new Random();
        
        // normal tunnel effect buffers
        lookup = new char[paddedWidth * paddedHeight];
        shades = new char[paddedWidth * paddedHeight];
        blended = new char[paddedWidth * paddedHeight];
        active = shades;
        
        for (int y = paddedHeight - 1; y >= 0; y--)
        {
            for (int x = paddedWidth - 1; x >= 0; x--)
            {
                int centreX = x - width / 2 + 10;
                int centreY = y - height / 2 + 10;

                int angleX = centreX;
                int angleY = centreY;

                int distanceSqrd = centreX * centreX + centreY * centreY;
                float pdistance = (float)Math.sqrt(distanceSqrd);
                if (pdistance == 0.0f)
                {
                    // Guards the division below at the tunnel centre, where the distance would be
                    // zero; there the depth becomes 5000 / 0.01 = 500000 before the byte mask.
                    pdistance = 0.01f;
                }

                // to give a circular tunnel these could be weighted differently
                // to squash the digits together and vice versa
                int distance = (int)(5000.0f / pdistance);

                // The cosine angleX / distance gives 0 to PI, and mirroring the lower half extends
                // it to a full turn; e.g. offset (3, 4) has distance 5 and depth 1000 & 255 = 232,
                // and acos(0.6) = 0.927 mirrors to 5.356, so the angle byte is 5.356 * 256 / 2PI =
                // 218.
                float angle = (float)ArcFunctions.acos((double)angleX / pdistance);

                // mirror the angle for the lower half
                if (centreY > 0.0)
                {
                    angle = 2 * (float)Math.PI - angle;
                }

                // high byte: depth, low byte: angle
                lookup[y * paddedWidth + x] = (char)(((distance & 255) << 8) | ((int)((angle * 256.0) / (2.0 * Math.PI)) & 255));

                // normal
                shades[y * paddedWidth + x] = (char)(256 * (int)(((float)y / paddedHeight) * 256.0f) + (int)(((float)x / paddedWidth) * 256.0f));
            }
        }
        
        try
        {
            // Table values index the pixels directly after a 16-bit mask, so texturePixels needs
            // at least 65536 entries.
            texture = Image.createImage("/textures/rusty.jpg");
            this.texturePixels = new int[texture.getWidth() * texture.getHeight()];            
            texture.getRGB(texturePixels, 0, texture.getWidth(), 0, 0, texture.getWidth(), texture.getHeight());
        }
        catch (Exception e)
        {
            System.out.println("could not set up tex");
            e.printStackTrace();
        }
        
        // The first update's time step is measured from the layer's start.
        lastTime = startTime;
    }

    public int lastTime;
    public int blend;
    
    public int rotTime;
    
    public void update(int now)
    {
        if ((now < startTime) || (now > startTime + duration))
        {
            visible = false;
            return;
        }
        System.out.println("FlatTunnel> dologic " + now);
        visible = true;

        // One dt unit per whole 20 time units; lastTime keeps the remainder for the next update.
        int dt = (now - lastTime) / 20;

        // Advancing by whole steps keeps the remainder: with now - lastTime = 47, dt is 2,
        // lastTime moves by 40 and 7 carries over.
        lastTime += dt * 20;

        // start blending once blendStart has passed
        if (now > blendStart) {
            // blend counts steps since the fade began; the fade ends when it passes 256.
            blend += dt;
            active = blended;
        }

        if (blend <= 256) {
            // interpolate between boring and interesting stuff ...
            for (int x = 0, i = 0; x < paddedWidth * paddedHeight; x++, i++) {
                // Each byte is a weighted mean of lookup and shades: with blend 64 and high bytes
                // 200 and 100, (200 * 64 + 100 * 192) >> 8 = 125 goes back into the high byte.
                blended[x] = (char) (((lookup[x] >> 8) * blend) + ((shades[i] >> 8) * (256 - blend)) >> 8 << 8);
                blended[x] |= (char) (((((lookup[x] & 255) * blend)
                            + ((shades[i] & 255) * (256 - blend))) >> 8) & 255);
            }
        }
        else
        {
            // Once the fade is done lookup is used directly and the two fade buffers are dropped;
            // active is set to blended above on every call, so this line must follow.
            active = lookup;
            blended = null;
            shades = null;
        }

        int deltaX = 0;
        int deltaY = 0;
        int partialOffset = 0;

        if (blend > 256)
        {
            // Adding the same amount to both bytes moves depth and angle together, so the texture
            // scrolls along the tunnel and turns.
            partialOffset = ((rotTime & 255) << 8) | (rotTime & 255);
            // Both sway values stay within 0 to 20, so the window never leaves the padded table.
            deltaX = (int)(Math.sin(rotTime / 15.0d - Math.PI / 2) * 10.0 + 10.0);
            deltaY = (int)(Math.cos(rotTime / 30.0d - Math.PI) * 10.0 + 10.0);
            rotTime += dt;
        }

        int index = deltaY * paddedWidth + deltaX;

        // copy the visible window of the tunnel into the screen's pixel buffer
        int j = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                canvas.pixelBuffer[j++] = texturePixels[(active[index++] + partialOffset) & 65535];
            }
            // Skips the 20 padding columns so index starts the next table row.
            index += 20;
        }
    }

    public void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }

        if (graphics != null)
        {
            // drawRGB with processAlpha true honours the texture's alpha channel.
            graphics.drawRGB(canvas.pixelBuffer, 0, width, 0, 0, width, height, true);
        }
        else
        {
            // With no Graphics of its own, the layer leaves the filled pixel buffer for the canvas
            // to draw.
            canvas.needsBlit = true;
        }
    }
}
