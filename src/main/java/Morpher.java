import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Morpher extends Layer2
{
    // the images to morph between
    public Image[] images;

    // grey palette, alpha falling slightly with brightness
    public int[] palette = new int[256];

    // Buffers
    public int[] buffer;
    public int[] sourcePixels;

    public int rowMask;
    // current target to move pixels towards
    public int[] particleIndices; // target position indices
    public int[] particlePositions;
    public int particleCount;
    public int imageIndex;
    
    // for timing
    public int morphStart = 0;
    public int morphEnd;
    public boolean morphing;

    public Random random;

    public Morpher(MainCanvas c, int startTime, int duration)
    {
        super(c, startTime, duration);
        morphStart = startTime;
    }

    public void prepare()
    {
        images = new Image[3];
        try
        {
            images[0] = Image.createImage("/textures/sitat_1.png");
            images[1] = Image.createImage("/textures/sitat_2.png");
            images[2] = Image.createImage("/textures/sitat_3.png");
        } catch (IOException e)
        {
            System.out.println("loading tex for morpher:");
            e.printStackTrace();
        }
        System.out.println("loaded image");
        random = new Random();

        // The layer takes the first image's size. Every later image is read at this size, so each
        // must be at least as large.
        width = images[0].getWidth();
        height = images[0].getHeight();

        // Masking wraps rows correctly only when height is a power of two.
        rowMask = height - 1;
        buffer = new int[width * height];

        // palette entries 4-255; the lowest entries stay transparent black
        for (int i = 4; i < palette.length; i++)
        {
            // Alpha is 255 - i/8, so i = 255 gives alpha 224 and full grey. Entries 0..3 stay 0,
            // which is fully transparent.
            palette[i] = (255 - (i >> 3)) << 24 | (i << 16) | (i << 8) | i;
        }

        loadImage(images[imageIndex]);
        morphEnd = morphStart + 1000;

        for (int i = 0; i < particleIndices.length; i++)
        {
            // Start positions are random indices kept out of the last row.
            particlePositions[i] = Math.abs(random.nextInt()) % (sourcePixels.length - width);
        }
        System.out.println("inited");
    }    

    public void update(int now)
    {
        if ((now < startTime) || (now > startTime + duration))
        {
            visible = false;
            return;
        }
        visible = true;

        morphing = (now > morphStart);

        if (morphing)
        {
            if (now > morphEnd)
            {
                morphing = false;
                // After the morph, positions snap to the targets and share that array until the
                // next loadImage.
                particlePositions = particleIndices;
            }
        }

        // Holds each image for 3173 after its morph ends before moving to the next target.
        if (!morphing && now > morphEnd + 3173 && imageIndex < images.length)
        {
            imageIndex++;
            System.out.println("set target " + imageIndex + " at " + (now - startTime));
            loadImage(images[imageIndex % images.length]);
            morphStart = now;
            morphEnd = morphStart + 1000;
        }

        int index = 0;
        for (int i = 0; i < particlePositions.length; i++)
        {
            if (morphing)
            {
                // A position is stored as the index y * width + x.
                int x = particlePositions[i] % width;
                int y = particlePositions[i] / width;

                // to morph the particlepositions we simply move each closer to the definitive target
                int tx = particleIndices[i % particleCount] % width;
                int ty = particleIndices[i % particleCount] / width;

                int x1 = x + (tx - x) * (now - morphStart) / (morphEnd - morphStart);
                int y1 = y + (ty - y) * (now - morphStart) / (morphEnd - morphStart);

                // store morphed value
                particlePositions[i] = y1 * width + x1;
            }

            index = particlePositions[i];

            // create a set of particles each with random (0 - 255) value
            buffer[index] = (random.nextInt() & 255);
        }

        // Each row is rebuilt from the rows below it, so the glow drifts upward. The last row is
        // never recomputed.
        for (int i = 0; i < height - 1; i++)
        {
            // ensure rollover if y == height
            int m = ((i + 1) & rowMask) * width;
            // Row i + 2 wraps to row 0 when i = height - 2.
            int m2 = ((i + 2) & rowMask) * width;
            index = i * width;
            for (int x = 0; x < width; x++)
            {
                // cause convolution explosions ...
                buffer[index + x] =  48 * ((buffer[m + (x - 1) % width] + buffer[m + (x + 1) % width] + buffer[m2 + x % width] + buffer[m + x % width])) / 257;
            }
        }

        // map the values through the palette into the screen buffer
        for (int i = 0; i < width * height; i++)
        {
            canvas.pixelBuffer[i] = palette[buffer[i]];
        }
    }

    // load the given image and set up the particle positions for that image
    private void loadImage(Image img)
    {
        sourcePixels = new int[width * height];
        img.getRGB(sourcePixels, 0, width, 0, 0, width, height);
        
        particleCount = 0;
        for (int i = 0; i < sourcePixels.length; i++)
        {
            // Any non-black pixel, ignoring alpha, becomes a target, and particleCount is their
            // number.
            if ((sourcePixels[i] & 0xFFFFFF) != 0)
            {
                particleCount++;
            }
        }
        System.out.println(particleCount + " particles");

        // set up the new particles - but create particles from the old
        // particles if there are any
        int[] previousPositions = particlePositions;
        particlePositions = new int[particleCount];
        particleIndices = new int[particleCount];
        if (previousPositions != null)
        {
            // fill up particles with the previous particles
            for (int i = 0; i < particlePositions.length; i++)
            {
                // New particles reuse the old positions cyclically, so the morph starts from the
                // previous image's shape.
                particlePositions[i] = previousPositions[i % previousPositions.length];
            }
        }
        // and then set the target positions for each particle
        int j = 0;
        for (int i = 0; i < sourcePixels.length; i++)
        {
            if ((sourcePixels[i] & 0xFFFFFF) != 0)
            {
                particleIndices[j++] = i;
            }
        }
    }

    public void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }

        // center vertically
        int h2 = canvas.getHeight() - height >> 1;

        g.drawRGB(canvas.pixelBuffer, 0, width, 0, h2, width, height, true);
    }
}
