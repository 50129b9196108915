/*
 * Moves a group of sprites as particles around a center point. Each sprite has a SpritePosition
 * with float coordinates, and the sprites and particles arrays stay index-aligned. setSprites
 * fills the particles and sorts both arrays by distance once, and scatterRandom or scatterRing
 * place them. step then pushes them apart, pulls them toward or away from the center and cycles
 * animation frames, at most once per 30 ms of the given time. draw paints them in array order
 * unless the flock is hidden.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteFlock {
  public Sprite sprites[];
  public int centerX;
  public int centerY;
  public int radius;
  public int lastStepTime;
  public int lastTickTime;
  public int frameA;
  public int frameB;
  public SpritePosition particles[];
  public int count;
  /**
   * Either 0 or count, set by setVisible; draw skips everything when it equals count.
   */
  public int hiddenCount;
  
  public SpriteFlock(int x, int y, int radius, int count) {
    this.count = count;
    this.centerX = x;
    this.centerY = y;
    this.radius = radius;
    sprites = new Sprite[this.count];
    particles = new SpritePosition[this.count];
  }
  
  public final void setFrames(int a, int b) {
    frameA = a;
    frameB = b;
  }

  public final void setVisible(boolean visible) {
    if(visible == false)
      hiddenCount = count;
    else
    {
      hiddenCount = 0;
    }
    for(int i = 0; i < sprites.length; i++) {
      sprites[i].setVisible(visible);
    }
  }
  
  public final void setSprites(Sprite sprites[]) {
    // sprites can't be longer than count, the length of particles.
    this.sprites = sprites;
    for(int i = 0; i < sprites.length; i++) {
      particles[i] = new SpritePosition(sprites[i]);
    }
    sortByDistance();
  }
  
  /**
   * Returns 1 when a is nearer the center than b. The sort therefore puts the farthest first and
   * the nearest last, so draw paints near sprites on top.
   */
  private int compareDistance(SpritePosition a, SpritePosition b) {
    float ax = a.spriteX - centerX;
    float ay = a.spriteY - centerY;
    float bx = b.spriteX - centerX;
    float by = b.spriteY - centerY;
    double da = Math.sqrt(ax * ax + ay * ay);
    double db = Math.sqrt(bx * bx + by * by);
    if(da < db)
      return 1;
    else if(da > db)
      return -1;
    else
      return 0;
  }
  
  private void sortByDistance() {
    // Gap 3, then gap 1. The last pass is a plain insertion sort, so the order ends fully sorted
    // whatever the first pass leaves. Each move shifts sprite and particle together, which keeps
    // the arrays aligned.
    for (int gap = 3; ; gap >>= 1) {
      for (int i = 0; i < particles.length; ++i) {
          int j = i;
          SpritePosition pa = particles[i];
          Sprite sd = sprites[i];
          
          while (j >= gap && compareDistance(particles[j - gap], pa) > 0) {
              particles[j] = particles[j - gap];
              sprites[j] = sprites[j - gap];
              j -= gap;
          }
          particles[j] = pa;
          sprites[j] = sd;
      }

      if (gap == 1) {
          break;
      }
    }
  }
  
  /**
   * Each ordered pair is visited twice, so an overlap is resolved from both sides. The second loop
   * then moves every particle 5% of its offset from the center: away from it when expand is true,
   * toward it when false. For example, 40 px out becomes 42 px or 38 px.
   */
  private void relax(boolean expand) {
    Vector3 tmp = new Vector3();
    for(int i = 0; i < particles.length; i++) {
      for(int j = 0; j < particles.length; j++) {
        if(i == j) continue;
        float dx = particles[j].spriteX - particles[i].spriteX;
        float dy = particles[j].spriteY - particles[i].spriteY;
        // Sprites collide when closer than two radii: with radius 8 the limit is 16 px, so pairs
        // with a squared distance under 256 - 0.01 are pushed.
        float rCol = radius * 2;
        // If bounding spheres overlap
        float d = dx*dx+dy*dy;
        // The 0.01 margin keeps a pair left at about contact distance from being pushed again on
        // its second visit.
        if(d < rCol * rCol - 0.01f)
        {
          // Particles on one spot are pushed apart along x, as a zero vector has no direction.
          tmp.x = d > 0 ? dx : 1;
          tmp.y = dy;
          tmp.normalize();
          // Find distance to maximum allowed intersection
          float dist = rCol - (float)Math.sqrt(d);
          // Tell them to move out of each other
          tmp.scale(dist * 0.5f);
          particles[j].spriteX += tmp.x;
          particles[j].spriteY += tmp.y;
          particles[i].spriteX -= tmp.x;
          particles[i].spriteY -= tmp.y;
        }
      }
    }
    for(int i = 0; i < particles.length ; i++) {
      tmp.x = particles[i].spriteX - centerX;
      tmp.y = particles[i].spriteY - centerY;
      tmp.scale(0.05f);
      if(expand == false)
      {
  	    particles[i].spriteX -= tmp.x;
  	    particles[i].spriteY -= tmp.y;
      }
      else
      {
    	  particles[i].spriteX += tmp.x;
    	  particles[i].spriteY += tmp.y;
      }
  	  // Positions are truncated to whole pixels only for the sprite; the particle keeps its
  	  // fraction for later steps.
  	  sprites[i].setRefPixelPosition((int)particles[i].spriteX, (int)particles[i].spriteY);
    }
  }
  
  public final void useFrameA() {
    for(int i = 0; i < sprites.length; i++) {
      sprites[i].setFrame(frameA + 3);
    }
  }
  
  public final void useFrameB() {
    for(int i = 0; i < sprites.length; i++) {
      sprites[i].setFrame(frameB + 3);
    }
  }
  
  public final void scatterRandom(int width, int height) {
    // Clock-seeded, so each call gives a new layout; positions fall in [0, width) by [0, height).
    Random pathRand = new Random(System.currentTimeMillis());
    for(int i = 0; i < count; ++i){
      particles[i].spriteX = pathRand.nextInt(width);
      particles[i].spriteY = pathRand.nextInt(height);
    }
    useFrameA();
  }
  
  public final void scatterRing() {
    long currentTimeMillis = System.currentTimeMillis();
    Random pathRand = new Random(currentTimeMillis);
    for(int i = 0; i < count; ++i){
      // Math.sin takes the random integer as radians. sin + 3 lies in 2..4 and ms % 4 + 3 in 3..6,
      // so each axis offset from the center is 6 to 24 px.
      particles[i].spriteX = centerX + (int)((Math.sin(pathRand.nextInt(360)) + 3.0) * (currentTimeMillis % 4 + 3));
      particles[i].spriteY = centerY + (int)((Math.sin(pathRand.nextInt(360)) + 3.0) * (currentTimeMillis % 4 + 3));
    }
    useFrameB();
  }
  
  public final void step(int time, boolean expand) {
    // Both checks use the caller's time; nothing happens until more than 30 ms have passed since
    // the last step.
    if(time - lastStepTime > 30)
    {
      lastStepTime = time;
      relax(expand);
      if(time - lastTickTime > 30)
      {
        lastTickTime = time;
        for(int i = 0; i < sprites.length; i++) {
          // step loops back to frameA or frameB only on reaching frameA + 2 or frameB + 2. Any
          // other frame, such as the + 3 set by useFrameA or useFrameB, advances with
          // Sprite.nextFrame, which wraps at the end of the frame sequence.
          int frame = sprites[i].getFrame();
          if(frame == frameA + 2)
          {
            sprites[i].setFrame(frameA);
          }
          else if(frame == frameB + 2)
          {
            sprites[i].setFrame(frameB);
          }
          else
          {
            sprites[i].nextFrame();
          }
        }        
      }
    }
  }

  public final void draw(Graphics g) {
    if(hiddenCount == count) return;
    for(int i = 0; i < sprites.length; i++) {
      // relax moves particles without resorting, so the paint order stays the one set by
      // setSprites.
      sprites[i].paint(g);
    }
  }

}
