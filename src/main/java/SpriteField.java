/*
 * Animates four flocks of sprites (large, medium, small and tiny) over a dark fill. prepare()
 * loads the four textures, clones a hidden base sprite into each SpriteFlock, and builds an x
 * Curve and a y Curve of keyframes for each flock's center; it must run before update() and
 * paint(). update() runs at most one pass per 30 ms. Each pass scatters and steps the flocks on
 * timers whose intervals and scatter style depend on which part of the window the time falls in,
 * then moves each flock's center along its curves. paint() fills the layer and draws the flocks.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteField extends Layer2
{
	public Image largeTexture;
	public Image mediumTexture;
	public Image smallTexture;
	public Image tinyTexture;
	
	public Sprite largeSprite;
	public Sprite mediumSprite;
	public Sprite smallSprite;
	public Sprite tinySprite;
	
	public SpriteFlock largeSwarm;
	public SpriteFlock mediumSwarm;
	public SpriteFlock smallSwarm;
	public SpriteFlock tinySwarm;
	
	public Curve largeXPath;
	public Curve mediumXPath;
	public Curve smallXPath;
	public Curve tinyXPath;
	public Curve largeYPath;
	public Curve mediumYPath;
	public Curve smallYPath;
	public Curve tinyYPath;

	
	public SpriteField(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
	}
	
	
	/**
	 * Loads the textures and sets up the particle systems.
	 */
	public final void prepare()
	{
		try
		{
			largeTexture = Image.createImage("/textures/b80_20.png");
			mediumTexture = Image.createImage("/textures/b60_15.png");
			smallTexture = Image.createImage("/textures/b40_10.png");
			tinyTexture = Image.createImage("/textures/b20_5.png");
		}
		catch(IOException e)
		{
			System.out.println("Unable to load images");
		}
		
		//  Large sprite flock.
		largeSprite = new Sprite(largeTexture, largeTexture.getHeight(), largeTexture.getHeight());
		// The base sprite serves only as a template for createSprites, so it stays hidden.
		largeSprite.setVisible(false);
		largeSwarm = new SpriteFlock(80, 60, 6, 17);
		largeSwarm.setSprites(createSprites(largeSprite, largeSwarm.count));
		largeSwarm.setFrames(0, 35);
		largeSwarm.useFrameA();
		largeSwarm.setVisible(true);
		
		largeXPath = new Curve();
		largeYPath = new Curve();
		largeXPath.addKeyframe(0, 80);
		largeYPath.addKeyframe(0, 60);
		largeXPath.addKeyframe(9000, 250);
		largeYPath.addKeyframe(9000, 100);
		largeXPath.addKeyframe(12000, 210);
		largeYPath.addKeyframe(12000, 150);
		largeXPath.addKeyframe(15000, 150);
		largeYPath.addKeyframe(15000, 120);
		// All four flocks head for the same point by 25000 ms, (width/2-25, height/2-25). On a 240
		// by 320 canvas that point is (95, 135).
		largeXPath.addKeyframe(25000, width/2-25);
		largeYPath.addKeyframe(25000, height/2-25);

		largeSwarm.scatterRing();
		
		
		//  Medium sprite flock.
		mediumSprite = new Sprite(mediumTexture, 60, 60);
		mediumSprite.setVisible(false);
		mediumSwarm = new SpriteFlock(250, 180, 6, 19);
		mediumSwarm.setSprites(createSprites(mediumSprite, mediumSwarm.count));
		mediumSwarm.setFrames(0, 35);
		mediumSwarm.useFrameA();
		mediumSwarm.setVisible(true);

		mediumXPath = new Curve();
		mediumYPath = new Curve();
		mediumXPath.addKeyframe(0, 250);
		mediumYPath.addKeyframe(0, 180);
		mediumXPath.addKeyframe(5000, 88);
		mediumYPath.addKeyframe(5000, 140);
		mediumXPath.addKeyframe(25000, width/2-25);
		mediumYPath.addKeyframe(25000, height/2-25);
		
		mediumSwarm.scatterRing();
		
		
		//  Small sprite flock.
		smallSprite = new Sprite(smallTexture, 40, 40);
		smallSprite.setVisible(false);
		smallSwarm = new SpriteFlock(70, 170, 4, 15);
		smallSwarm.setSprites(createSprites(smallSprite, smallSwarm.count));
		smallSwarm.setFrames(0, 35);
		smallSwarm.useFrameB();
		smallSwarm.setVisible(true);
		smallXPath = new Curve();
		smallYPath = new Curve();
		smallXPath.addKeyframe(0, 70);
		smallYPath.addKeyframe(0, 170);
		smallXPath.addKeyframe(8000, 150);
		smallYPath.addKeyframe(8000, 70);
		smallXPath.addKeyframe(25000, width/2-25);
		smallYPath.addKeyframe(25000, height/2-25);
		
		smallSwarm.scatterRing();
		
		
		//  Tiny sprite flock.
		tinySprite = new Sprite(tinyTexture, 20, 20);
		tinySprite.setVisible(false);
		tinySwarm = new SpriteFlock(250, 80, 2, 23);
		tinySwarm.setSprites(createSprites(tinySprite, tinySwarm.count));
		tinySwarm.setFrames(0, 35);
		tinySwarm.useFrameA();
		tinySwarm.setVisible(true);

		tinyXPath = new Curve();
		tinyYPath = new Curve();
		tinyXPath.addKeyframe(0, 250);
		tinyYPath.addKeyframe(0, 80);
		tinyXPath.addKeyframe(4500, 80);
		tinyYPath.addKeyframe(4500, 60);
		tinyXPath.addKeyframe(11000, 290);
		tinyYPath.addKeyframe(11000, 210);
		tinyXPath.addKeyframe(14000, 90);
		tinyYPath.addKeyframe(14000, 90);
		tinyXPath.addKeyframe(25000, width/2-25);
		tinyYPath.addKeyframe(25000, height/2-25);
		
		tinySwarm.scatterRing();
	}
	
	
	/**
	 * Clones the base sprite a bunch and then places them randomly on the canvas.
	 */
	private Sprite[] createSprites(Sprite base, int count)
	{
		Sprite[] sprites = new Sprite[count];
		
		for(int i = 0; i < count; i++)
		{
			Sprite sprite = new Sprite(base);
			// A new Random is built for each sprite from canvas.seed(), so each sprite's position
			// depends only on the seed it receives.
			Random rand = new Random(canvas.seed());
			// The sequence shows frames 1 to 19 and then back down to 2, each for two ticks, so
			// the animation swings back and forth without showing an end frame twice in a row.
			sprite.setFrameSequence(new int[] {1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,12,12,13,13,14,14,15,15,16,16,17,17,18,18,19,19,18,18,17,17,16,16,15,15,14,14,13,13,12,12,11,11,10,10,9,9,8,8,7,7,6,6,5,5,4,4,3,3,2,2});
			sprite.defineReferencePixel(sprite.getWidth()/2, sprite.getHeight()/2);
			// Positions refer to the frame's center and are chosen anywhere within the layer's
			// width and height.
			sprite.setRefPixelPosition(rand.nextInt(width), rand.nextInt(height));
			sprites[i] = sprite;
		}

		return sprites;
	}
	
	
	/**
	 * These hold the time of the last scatter of the medium and small flocks and of the large and
	 * tiny flocks, and both start at 0. Each branch below compares against them to space the
	 * scatters out.
	 */
	public int lastBurstTime;
	public int lastSweepTime;
	
	/**
	 * Sets the position of each particle for the new frame.
	 */
	public final void update(int time)
	{
		if(time < startTime || time > startTime+duration)
		{
			visible = false;
			return;
		}
		
		visible = true;
		// Sampled from 1, as ImageLayer does: a Curve cannot be sampled at 0.
		int relTime = time-startTime+1;
		
		// Skips the whole pass unless more than 30 ms have passed since the last one, so a higher
		// frame rate does not add flock steps.
		if(time-lastUpdate > 30)
		{
			// This middle phase runs from half to three quarters of the duration, bounds excluded;
			// with startTime 0 and duration 20000 it covers times 10001 to 14999. Here scatters
			// come faster, every 1600 and 1200 ms, all four flocks use scatterRing, and every
			// flock steps with true.
			if(time > startTime+duration/2 && time < startTime+duration-duration/4)
			{
				if(time-lastBurstTime > 1600)
				{
					lastBurstTime = time;
					mediumSwarm.scatterRing();
					smallSwarm.scatterRing();
				}
				if(time-lastSweepTime > 1200)
				{
					lastSweepTime = time;
					largeSwarm.scatterRing();
					tinySwarm.scatterRing();
				}
				largeSwarm.step(time, true);
				mediumSwarm.step(time, true);
				smallSwarm.step(time, true);
				tinySwarm.step(time, true);
			}
			else if(time > startTime+duration-duration/4)
			{
				if(time-lastBurstTime > 2000)
				{
					lastBurstTime = time;
					mediumSwarm.scatterRing();
					smallSwarm.scatterRing();
				}
				
				if(time-lastSweepTime > 1800)
				{
					lastSweepTime = time;
					largeSwarm.scatterRandom(width, height);
					tinySwarm.scatterRandom(width, height);
				}
				
				largeSwarm.step(time, false);
				mediumSwarm.step(time, true);
				smallSwarm.step(time, true);
				tinySwarm.step(time, false);
			}
			else
			{
				if(time-lastBurstTime > 2000)
				{
					lastBurstTime = time;
					mediumSwarm.scatterRing();
					smallSwarm.scatterRing();
				}
				
				if(time-lastSweepTime > 1800)
				{
					lastSweepTime = time;
					largeSwarm.scatterRandom(width, height);
					tinySwarm.scatterRandom(width, height);
				}
				
				largeSwarm.step(time, false);
				mediumSwarm.step(time, true);
				smallSwarm.step(time, true);
				tinySwarm.step(time, false);
			}
			
			// Curves are sampled with relTime, so the keyframe times in prepare() count from
			// startTime.
			lastUpdate = time;
			largeSwarm.centerX = largeXPath.valueAt(relTime);
			largeSwarm.centerY = largeYPath.valueAt(relTime);
			mediumSwarm.centerX = mediumXPath.valueAt(relTime);
			mediumSwarm.centerY = mediumYPath.valueAt(relTime);
			smallSwarm.centerX = smallXPath.valueAt(relTime);
			smallSwarm.centerY = smallYPath.valueAt(relTime);
			tinySwarm.centerX = tinyXPath.valueAt(relTime);
			tinySwarm.centerY = tinyYPath.valueAt(relTime);
		}
	}

	public final void paint(Graphics g)
	{
		if(!visible) return;

		// setColor ignores the top byte, so this paints opaque black over the whole layer each
		// frame and covers anything drawn below it.
		g.setColor(0x99000000);
		g.fillRect(0, 0, width, height);
		
		// The large flock is drawn last, so it ends up on top; medium is drawn before small.
		tinySwarm.draw(g);
		mediumSwarm.draw(g);
		smallSwarm.draw(g);
		largeSwarm.draw(g);
	}
}
