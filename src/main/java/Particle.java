/*
 * Models one shard of a flock in 3D and projects it into a pair of screen triangles. The
 * constructor picks a random velocity and spin, then projects. Each update steers with cohesion,
 * alignment and separation taken from the whole flock array, caps the speed, moves, swings the
 * spin, pushes back toward a bounding box, and projects again. Projection fills screenX and
 * screenY for the tip and x1 to y3 for the side and tail points, and sets visible.
 */
import java.util.Random;

// A single shard of the flock; its initial velocity is random.
public final class Particle
{
    public Vector3 position;
    public Vector3 velocity;

    public int screenX;
    public int screenY;
    public int x1, y1, x2, y2, x3, y3;
 
    // whether the particle is within view
    public boolean visible;

    public int spin;
    public boolean spinningUp;

    public Particle(int w, int h)
    {
        Random r = new Random();
        spinningUp = false;
        position = new Vector3();
        velocity = new Vector3(r.nextFloat(), r.nextFloat(), r.nextFloat());
        // Spin starts in the range -100 to 100.
        spin = (int)(r.nextFloat() * 200.0 - 100.0);
        project(w, h);
    }

    private void project(int w, int h) {

        Vector3 nvelocity = new Vector3(velocity);
        nvelocity.normalizeMaxNorm(50.0f);
        Vector3 nvelocity2 = new Vector3(velocity);
        nvelocity2.normalizeMaxNorm(40.0f);

        float z;

        // Points at or behind the camera plane are hidden, and their screen coordinates keep their
        // old values.
        if (position.z <= 0.0f) {
            visible = false;
            return;
        }
        // Perspective divide with focal factor w / 2.5: with w = 200 the factor is 80, so position
        // (300, 0, 2000) gives z = 25 and screenX = 100 + 12 = 112.
        z = position.z / (w / 2.5f);
        screenX = (w >> 1) + (int) (position.x / z);
        screenY = (h >> 1) + (int) (position.y / z);

        // break each particle up into two triangles - calculate trailing triangle
        Vector3 back40 = position.subtract(nvelocity2);

        // x3, y3 is the tail point, projected from a spot back along the velocity.
        z = back40.z / (w / 2.5f);

        x3 = (w >> 1) + (int) (back40.x / z);
        y3 = (h >> 1) + (int) (back40.y / z);

        Vector3 back1 = position.subtract(nvelocity);

        // (xchange, zchange) is back1 turned a quarter turn in the xz plane and divided by 60; for
        // back1 at x 600, z 1800 the side points land at (630, 1790) and (570, 1810).
        float xchange = -back1.z / 60.0f;
        float zchange = back1.x / 60.0f;
        float x2change = -xchange;
        float z2change = -zchange;

        float vz1 = back1.z + z2change;
        float vx1 = back1.x + x2change;

        float vz2 = back1.z + zchange;
        float vx2 = back1.x + xchange;

        // Applied after the side points' x and z are set, so spin only lifts or lowers both side
        // points.
        back1.y -= spin;

        z = vz1 / (w / 2.5f);

        x1 = (w >> 1) + (int) (vx1 / z);
        y1 = (h >> 1) + (int) (back1.y / z);

        z = vz2 / (w / 2.5f);

        x2 = (w >> 1) + (int) (vx2 / z);
        y2 = (h >> 1) + (int) (back1.y / z);

        // Visibility tests only the tip; the other points may lie off screen.
        visible = isOnScreen(w, h);
    }

    // Whether this Particle is on screen
    private boolean isOnScreen(int w, int h)
    {
        if (screenX < 0 || screenX >= w || screenY < 0 || screenY >= h)
        {
            return false;
        }
        return true;
    }

    // each particle follows 3 steering behaviours,
    // cohesion, alignment and separation
    public void update(Particle[] particles, Vector3 center, Vector3 direction, int w, int h) {

        Vector3 cohesion = cohesionForce(center, particles.length);
        Vector3 toCenter = cohesion.subtract(position);
        // Pulls toward the mean position of the other particles with five times the gap.
        toCenter.scale(5);

        Vector3 alignment = alignmentForce(direction, particles.length);
        Vector3 curveTo = alignment.subtract(velocity);
        curveTo.scale(3);

        Vector3 away = separationForce(particles);
        away.scale(1);

        velocity.add(toCenter);
        velocity.add(curveTo);
        velocity.add(away);

        // Caps the velocity after all three forces are added and before it moves the particle.
        velocity.limitMaxNorm(100.0f);

        position.add(velocity);


        // artificial rotation force
        // up asc to 100 then down to -100
        if (spinningUp) {
            // Spin climbs by 40 per update up to 100, then falls by 20 down to -100, so it rises
            // faster than it falls.
            if (spin >= 100) {
                spinningUp = false;
            } else {
                spin += 40;
            }
        } else {
            if (spin <= -100) spinningUp = true; else spin -= 20;
        }

        // bound the shards in a emulated volume
        if (position.x < -1500.0f) { velocity.x += 10; }
        // Soft walls: outside the box each update adds 10 back toward it, so a particle can
        // overshoot before it turns.
        if (position.x > 1500.0f) { velocity.x -= 10; }
        if (position.y < -1200.0f) { velocity.y += 10; }
        if (position.y > 800.0f) { velocity.y -= 10; }
        if (position.z < 1500.0f) { velocity.z += 10; }
        if (position.z > 3000.0f) { velocity.z -= 10; }

        project(w, h);
    }

    private Vector3 cohesionForce(Vector3 center, int length) {
        Vector3 force = center.subtract(position);
        // center arrives as the sum of all positions, so subtracting this one and dividing by
        // length - 1 gives the others' mean; the flock needs at least two particles.
        force.divide(length - 1);
        return force;
    }

    private Vector3 alignmentForce(Vector3 direction, int length) {
        Vector3 force = direction.subtract(velocity);
        force.divide(length - 1);
        return force;
    }

    private Vector3 separationForce(Particle[] particles) {
        Vector3 force = new Vector3();
        Vector3 tempForce;
        float distance;
        float minDistance = 100.0f;

        // Each neighbour within maxDistance 100 adds its full offset from this particle, so closer
        // crowds push harder as more neighbours count.
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != this) {
                distance = position.maxDistance(particles[i].position);
                if (distance <= minDistance) {
                    tempForce = position.subtract(particles[i].position);
                    force.add(tempForce);
                }
            }
        }
        return force;
    }
}
