/*
 * Runs a flock of 40 Particle shards and draws each one as two filled triangles. prepare creates
 * the flock. update steps it at most once per 30 time units: it sums all positions and velocities
 * into center and direction, then updates every particle with them. paint draws the visible
 * particles in a colour picked from their index and the sign of their x velocity.
 */
import javax.microedition.lcdui.Graphics;

public final class Shards extends Layer2
{
    public Particle[] particles;
    public static int num;

    public final Vector3 center = new Vector3();
    public final Vector3 direction = new Vector3();

    public Shards(MainCanvas c, int startTime, int duration)
    {
        super(c, startTime, duration);
    }

    public void prepare()
    {
        num = 40;
        particles = new Particle[num];
        for (int i = 0; i < num; i++)
        {
            // Particles are built with a size 7/8 of the layer's, while every update passes the
            // full width and height.
            particles[i] = new Particle(width - width / 8, height - height / 8);
        }
    }

    public void update(int time)
    {
        if ((time < startTime) || (time > startTime + duration))
        {
            visible = false;
            return;
        }
        visible = true;

        // Both sums are rebuilt from zero on every step, since particles read them as totals over
        // the flock.
        center.zero();
        direction.zero();
        
        // Throttles flock steps to one per 30+ time units whatever the frame rate.
        if (time - lastUpdate > 30)
        {
            lastUpdate = time;

            // get centers and direction...
            for (int i = 0; i < num; i++)
            {
                center.add(particles[i].position);
                direction.add(particles[i].velocity);
            }
            // Particles update in order, so later ones see earlier ones' new positions in
            // separation, while center and direction stay as they were before the loop.
            for (int i = 0; i < num; i++)
            {
                particles[i].update(particles, center, direction, width, height);
            }
        }
    }

    public void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }

        // draw each visible particle as two triangles
        for (int i = 0; i < num; i++)
        {
            if (!particles[i].visible)
            {
                continue;
            }
            // The colour and triangle order flip with the x direction: for i = 10 it is (121, 121,
            // 245) moving right and (245, 141, 121) otherwise, and the triangle drawn second lies
            // on top.
            if (particles[i].velocity.x > 0)
            {
                g.setColor(161 - i * 4, 161 - i * 4, 255 - i);
                g.fillTriangle(particles[i].screenX, particles[i].screenY, particles[i].x1, particles[i].y1, particles[i].x3, particles[i].y3);
                g.fillTriangle(particles[i].screenX, particles[i].screenY, particles[i].x2, particles[i].y2, particles[i].x3, particles[i].y3);
            }
            else
            {
                g.setColor(255 - i, 161 - i * 2, 161 - i * 4);
                g.fillTriangle(particles[i].screenX, particles[i].screenY, particles[i].x2, particles[i].y2, particles[i].x3, particles[i].y3);
                g.fillTriangle(particles[i].screenX, particles[i].screenY, particles[i].x1, particles[i].y1, particles[i].x3, particles[i].y3);
            }
        }
    }
}
