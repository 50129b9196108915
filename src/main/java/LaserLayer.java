/*
 * Loads an M3G world from a file, textures two of its meshes with one wall image whose coordinates
 * come from the mesh normals through MeshProjector, and renders the world with Graphics3D while
 * the time lies in the layer's window. load() must run before update() and paint(), because both
 * use the world, meshes, projectors and transform it builds. update() orients both texture
 * projections and spins the laser mesh. paint() animates and renders the world. Errors in either
 * of them are shown in the canvas's overlay text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class LaserLayer extends Layer2
{
	public Graphics3D graphics3D;
	public World world;
	public Camera camera;
	public int animTime;
	public Mesh wallMesh;
	public Mesh laserMesh;
	public MeshProjector wallProjector;
	public MeshProjector laserProjector;
	public Image wallImage;
	public float pitch;
	public float yaw;
	public Transform laserTransform;
	
	
    public LaserLayer(MainCanvas canvas, int startTime, int duration)
	{
		super(canvas, startTime, duration);
	}
	
	
	public final void load(String filename)
	{
        graphics3D = Graphics3D.getInstance();

        //  Loads the world from the file using the loader.
        try
        {
        	Object3D[] world_roots = Loader.load(filename);
        	world = (World)world_roots[0];
        	animTime = 0;
        }
        catch (Exception e)  {}

		camera = world.getActiveCamera();
		// The field of view is given in degrees, and the aspect ratio follows the layer's size so
		// the image is not stretched.
		camera.setPerspective(178.9f, width/(float)height,0.01f, 1000.0f);
	
		// The wall mesh is the first child of the world's fifth child, which must be a Group.
		wallMesh = (Mesh)((Group)world.getChild(4)).getChild(0);

		try
		{
			wallImage = Image.createImage("/textures/wall.jpg");
		}
		catch(IOException e)
		{
			System.out.println("Unable to load image images.png");
		}
	
		Texture2D wallMap =  new Texture2D(new Image2D(Image2D.RGB, wallImage));
		wallMap.setBlending(Texture2D.FUNC_REPLACE);
		wallMap.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		wallMesh.getAppearance(0).setTexture(0, wallMap);
		wallProjector = new MeshProjector(wallMesh, false, Short.MAX_VALUE);
		
		// The laser mesh is the first child of the world's fourth child, and it reuses the same
		// wall texture.
		laserMesh = (Mesh)((Group)world.getChild(3)).getChild(0);
		laserMesh.getAppearance(0).setTexture(0, wallMap);
		laserProjector = new MeshProjector(laserMesh, false, Short.MAX_VALUE);
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setPerspectiveCorrectionEnable(true);
		CompositingMode compositingMode = new CompositingMode();
		compositingMode.setAlphaWriteEnable(true);
		// Additive blending makes the laser brighten whatever lies behind it instead of covering
		// it.
		compositingMode.setBlending(CompositingMode.ALPHA_ADD);
		laserMesh.getAppearance(0).setPolygonMode(polygonMode);
		laserMesh.getAppearance(0).setCompositingMode(compositingMode);
				
		laserTransform = new Transform();
		yaw = 10;
		pitch = 10;
	}
	

	public final void update(int time)
	{
		if(time < startTime || time > startTime+duration)
		{
			visible = false;
			return;
		}
		
		visible = true;
		animTime = time;
		
		try
		{
			// Both projections get the same orientation. pitch and yaw keep the values set in
			// load(), since nothing in this class changes them.
			wallProjector.orient(-20, 0, 2, pitch, 2, yaw);
			laserProjector.orient(-20, 0, 2, pitch, 2, yaw);
	
			laserTransform.setIdentity();
			// Turns the laser about X by one degree per millisecond, a full turn every 360 ms, and
			// then tilts it by yaw about Z.
			laserTransform.postRotate(time%360, 1, 0, 0);
			laserTransform.postRotate(yaw, 0, 0, 1);
			laserMesh.setTransform(laserTransform);
		}
		catch(Exception e)
		{
			canvas.overlayText = "laser.logic: " + e;
		}
	}


    public final void paint(Graphics g)
    {
		if(!visible)  return;

		graphics3D.bindTarget( g );
        graphics3D.setViewport(0, 0, width, height);
        try
        {
            world.animate(animTime);
            
            graphics3D.render(world);
        }
        catch(Throwable t)
        {
            canvas.overlayText = "laser.paint: " + t;
        }
        finally
        {
            // Releasing the target in finally frees it even when rendering throws, so the next
            // bindTarget call is not refused.
            graphics3D.releaseTarget();
        }
    }
}
