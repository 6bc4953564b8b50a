package org.talberio.studio.vis;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Toolkit;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Shows a textured earth sphere that can be rotated, translated and zoomed
 * with the mouse.
 */

public class Mapping3D extends JPanel {

	// textures for earth objects
	
	private String defaultTexture = "d:\\earth.jpg";

	private static final int DIRECTIONAL_LIGHT = 0;
	private static final int POINT_LIGHT = 1;
	private static final int SPOT_LIGHT = 2;

	/**
	 * POINT_LIGHT is stored but never read in this class.
	 */
	private static int lightType = POINT_LIGHT;

	private SimpleUniverse universe = null;

	public BranchGroup createSceneGraph(SimpleUniverse universe, Image p) {
		// Create the root of the branch graph
		Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
		Color3f white = new Color3f(1.0f, 1.0f, 1.0f);
		Color3f earthcolor = new Color3f(0.6f, 0.6f, 0.6f);
		Color3f darkred = new Color3f(1.0f, 0.0f, 0.0f);
		Color3f green = new Color3f(0.0f, 1.0f, 0.0f);
		Color3f ambientColor = new Color3f(.2f, .2f, .2f);
		Color3f bgcolor = new Color3f(.05f, .05f, .2f);

		BranchGroup objRoot = new BranchGroup();
		TransformGroup enlargeTG = new TransformGroup();

		// Add capabilities to the TransformGroup to allow the changing of the
		// transform
		enlargeTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		enlargeTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		// Make the objects smaller
		Transform3D enlarge = new Transform3D();
		// Scale 0.4 with sphere radius 1.8 gives an on-screen radius of 0.72, which fits the
		// nominal view.
		double scale = .4;
		enlarge.setScale(scale);
		enlargeTG.setTransform(enlarge);

		objRoot.addChild(enlargeTG);

		// Add the scene background.
		// Create a large enough bounding sphere to cover the hemisphere
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0),
				100.0);
		Background bg = new Background(bgcolor);
		bg.setApplicationBounds(bounds);
		enlargeTG.addChild(bg);

		// Create an Appearance.
		int primflags = 3;
		Material earthMaterial = new Material(earthcolor, black, earthcolor,
				white, 100.0f);
		Appearance earthLook = new Appearance();
		TextureLoader loader = null;
		if (p == null ) {
			// With no image, the texture is loaded from a fixed local file path. If that file is
			// missing, getTexture below returns null and the sphere is drawn without a texture.
			loader = new TextureLoader(defaultTexture, this);
		}
		else {
			//Create a texture loader and use it to generate a Texture2D object.
			System.out.println(p.getWidth(null) + ", " +p.getHeight(null));
			loader = new TextureLoader(p, TextureLoader.GENERATE_MIPMAP, this);
			
		}		
		Texture tex = loader.getTexture();
		
		// add texture
		Texture2D texture = (Texture2D) tex;
		if (texture != null) {
			texture.setEnable(true);
			texture.setDetailTextureLevel(6);
			texture.setMagFilter(Texture2D.NICEST);
			texture.setMinFilter(Texture2D.NICEST);
			earthLook.setTexture(texture);
		}
		enlargeTG.addChild(new Sphere(1.8f, primflags, 100, earthLook));
		
		

		// Create the rotator TG's.
		TransformGroup Rotator = new TransformGroup();
		Rotator.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		enlargeTG.addChild(Rotator);
		
		TransformGroup RotatorNext = new TransformGroup();
		RotatorNext.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		enlargeTG.addChild(RotatorNext);

		// Vector for positions
		Transform3D iAxis = new Transform3D();
		iAxis.set(new Vector3d(0.0, 0.0, 2.0));
		TransformGroup TempTG = new TransformGroup(iAxis);
		Rotator.addChild(TempTG);
		
		Transform3D iAxis2 = new Transform3D();
		iAxis2.set(new Vector3d(.5, .8, 2.0));
		TransformGroup TempTG2 = new TransformGroup(iAxis2);
		RotatorNext.addChild(TempTG2);

		// Ambient light source, not attached to the scene
		AmbientLight sourceLight = new AmbientLight(ambientColor);

		// Create a mouse rotate behavior and set the TG to rotate.
		MouseRotate myMouseRotate = new MouseRotate();
		// All three mouse behaviours drive enlargeTG, which is why it needs transform read and
		// write capability. Their default bounding spheres of radius 1 must contain the view for
		// them to fire.
		myMouseRotate.setTransformGroup(enlargeTG);
		myMouseRotate.setSchedulingBounds(new BoundingSphere());
		objRoot.addChild(myMouseRotate);

		// Create a mouse translate behavior and set the TG to translate.
		MouseTranslate myMouseTranslate = new MouseTranslate();
		myMouseTranslate.setTransformGroup(enlargeTG);
		myMouseTranslate.setSchedulingBounds(new BoundingSphere());
		objRoot.addChild(myMouseTranslate);

		// Create a mouse zoom behavior and set the TG to zoom.
		MouseZoom myMouseZoom = new MouseZoom();
		myMouseZoom.setTransformGroup(enlargeTG);
		myMouseZoom.setSchedulingBounds(new BoundingSphere());
		objRoot.addChild(myMouseZoom);

		// Let Java 3D perform optimizations on this scene graph.
		objRoot.compile();

		return objRoot;
	}

	public Mapping3D(Image p) {
		setLayout(new BorderLayout());
		GraphicsConfiguration config = SimpleUniverse
				.getPreferredConfiguration();

		Canvas3D c = new Canvas3D(config);
		add("Center", c);

		// Create a simple scene and attach it to the virtual universe
		universe = new SimpleUniverse(c);
		BranchGroup scene = createSceneGraph(universe, p);
		// Sets the viewer back along z so objects near the origin are in view.
		universe.getViewingPlatform().setNominalViewingTransform();

		universe.addBranchGraph(scene);
	}

	public static void Draw(Image p) {
		Mapping3D new3D = new Mapping3D(p);
		JFrame frame = new JFrame("3D mapping");
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new3D, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setSize(screenSize.width / 2, screenSize.height / 2);
		frame.setLocation((screenSize.width - frame.getSize().width) / 2,
				(screenSize.height - frame.getSize().height) / 2);
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		Draw(null);
	}
}
