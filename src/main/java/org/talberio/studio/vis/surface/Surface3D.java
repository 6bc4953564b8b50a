/*
 * Shows a grid of height values as a surface in a Java 3D canvas that the user can rotate, pan and
 * zoom. The constructor first runs ys_init, which fixes the point data and builds the shared
 * appearance. It then runs createSceneGraph, which puts the mesh, the axes, the mouse behaviours
 * and the lights under one TransformGroup. Draw puts a new instance and a Control3D into a dialog
 * held in a static field. The control panel later calls toggleLine and setTransparency, which
 * change the surface made during construction and depend on capability bits set before the scene
 * was compiled.
 */
package org.talberio.studio.vis.surface;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleArray;
import javax.media.j3d.TriangleFanArray;
import javax.media.j3d.TriangleStripArray;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * 这是一个基于Java3D的简单显示surface图的图形组件类。
 */
public class Surface3D
    extends JPanel
    implements ActionListener {

  /**
   * Menu相关常量
   */
  public static final String SOCIALSTRU_MENUITEM = "Social Structure";//社会关系结构图菜单项
  public static final String ConIndexSTRU_MENUITEM = "Contribution Index Structure";//社会贡献指数结构图菜单项

  /**
   * 输入参数--数据点
   */
  public float[][] point;

  /**
   * 其它内部变量
   */
  private Appearance appearance;
  private TransformGroup trans;
  /**
   * Set by createSurface(); toggleLine and setTransparency act on it, so they work only after
   * construction has finished.
   */
  private Shape3D surface;
  /**
   * Holds the dialog made by the latest Draw call; each call replaces it.
   */
  private static JDialog frame;


  /**
   * Switches the shared PolygonAttributes between wireframe (true) and filled (false). Reading and
   * writing them needs the capability bits set in ys_init and createSurface.
   */
  public void toggleLine(boolean b) {
    PolygonAttributes attr = surface.getAppearance().getPolygonAttributes();
    if (b) {
      attr.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    }
    else {
      attr.setPolygonMode(PolygonAttributes.POLYGON_FILL);
    }
    surface.getAppearance().setPolygonAttributes(attr);

  }

  /**
   * Expects a value from 0 (opaque) to 1 (fully transparent), as sent by Control3D.
   */
  public void setTransparency(float percent) {
    surface.getAppearance().getTransparencyAttributes().setTransparency(percent);
  }

  /**
   * With null input, the grid is read from a fixed CSV path, one row per line of comma-separated
   * numbers; otherwise the given array is used as it is. A cell that is not a number throws
   * NumberFormatException, which is not caught here, while an IOException is only printed.
   */
  public void ys_init(float[][] s) {
    if (s == null) {
      try {
        BufferedReader in = new BufferedReader(new FileReader("c:\\data.csv"));
        int count = 0;
        String line = in.readLine();
        float f;
        String[] temp;
        ArrayList list = new ArrayList();
        while (line != null) {
          count++;
          temp = line.split(",");
          float[] sr = new float[temp.length];
          for (int i = 0; i < temp.length; i++) {
            f = Float.parseFloat(temp[i]);
            sr[i] = f;
          }
          line = in.readLine();
          list.add(sr);
        }
        point = new float[list.size()][];
        for (int i = 0; i < list.size(); i++) {
          point[i] = (float[]) list.get(i);
        }
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    else {
      point = s;
    }

    //create appearance
    appearance = new Appearance();
    // Capabilities must be set before the scene is compiled and shown, or Java 3D refuses the
    // runtime changes made through Control3D.
    appearance.setCapability(appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
    appearance.setCapability(appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
    appearance.setCapability(appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
    appearance.setCapability(appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

    //polygon mode can be switched between line and fill
    PolygonAttributes polygonattributes = new PolygonAttributes();
    polygonattributes.setCapability(polygonattributes.ALLOW_MODE_READ);
    polygonattributes.setCapability(polygonattributes.ALLOW_MODE_WRITE);
    // Starts in wireframe, matching the Show Grid box that Control3D checks by default.
    polygonattributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    // With no culling, both sides of the surface are drawn however the user rotates it.
    polygonattributes.setCullFace(polygonattributes.CULL_NONE);

    appearance.setPolygonAttributes(polygonattributes);

    TransparencyAttributes trans = new TransparencyAttributes();
    trans.setCapability(trans.ALLOW_VALUE_READ);
    trans.setCapability(trans.ALLOW_VALUE_WRITE);
    trans.setTransparency(0.8f);
    trans.setTransparencyMode(TransparencyAttributes.NICEST);
    appearance.setTransparencyAttributes(trans);

  }

  /**
   * Each pair of neighbouring rows i and i+1 forms one triangle strip whose vertices alternate
   * between the two rows across every column j. The grid needs at least two rows, and no row may
   * be shorter than the first. Example: a 3x3 grid gives stripCounts {6, 6} and 12 vertices;
   * point[1][2] lands at index 1*6+2*2 = 10 and point[2][2] at 11.
   */
  public Shape3D createSurface() {
    int i, j;
    int width = point.length, height = point[0].length;
    int[] stripCounts = new int[width - 1]; //number of strips
    for (i = 0; i < stripCounts.length; i++) {
      stripCounts[i] = height * 2;
    }

    Color3f evenLayerColor = new Color3f(1.0f, 0.0f, 0.0f);
    Color3f oddLayerColor = new Color3f(0.7f, 0.5f, 0.f);

    TriangleStripArray s = new TriangleStripArray( (width - 1) * height * 2,
        TriangleStripArray.COORDINATES | TriangleStripArray.COLOR_3, stripCounts); //vertex info

    for (i = 0; i < width - 1; i++) {
      for (j = 0; j < height; j++) {
        // x and y run from 0 to just under 0.6 (for width 3 the last row sits at 0.4), and z is
        // half the data value, so values 0..1 give heights 0..0.5.
        s.setCoordinate(i * 2 * height + j * 2, new Point3f(i * 0.6f / width,
            j *
            0.6f / height, point[i][j] / 2.0f));
        s.setCoordinate(i * 2 * height + j * 2 + 1,
                        new Point3f( (i + 1) * 0.6f / width,
                                    j * 0.6f / height,
                                    point[i + 1][j] / 2.0f));
        s.setColor(i * 2 * height + j * 2, getColor(point[i][j]));
        //i*2*height+j*2:this layer's strip start index
        //2*height:every layer's strip vertex count
        //j*2:current vertex's index at current quad of current layer
        s.setColor(i * 2 * height + j * 2 + 1, getColor(point[i + 1][j]));
      }
    }
    // The appearance has no Material, so Java 3D draws this shape unlit, in its per-vertex
    // colours.
    Shape3D polyGrid = new Shape3D(s);
    polyGrid.setAppearance(appearance); // set appearance

    polyGrid.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    polyGrid.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    polyGrid.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_READ);
    polyGrid.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
    surface = polyGrid;
    return polyGrid;
  }

  /**
   * Only blue follows the value: 0 gives pale yellow (0.9, 0.9, 0) and 1 gives near white.
   */
  public Color3f getColor(float x) {
    return new Color3f(0.9f, 0.9f, x);
  }

  /**
   * Builds four triangle fans of 18 vertices each, a centre plus 17 rim points on a circle of
   * radius 0.6. They form a disc at z = 0.4, a cone from the origin up to that rim, a cone down to
   * the rim at z = -0.4, and a disc there. Rim point i lies at angle 2π·i/16, so the 17th point
   * repeats the first and closes each fan. Fans 1 and 3 list their rim points in reverse, which
   * flips their winding.
   */
  public Shape3D createYoYo() {
    int i, j;
    int numBottomVertices = 17;
    int numVertices = 4 * (numBottomVertices + 1); //pentagonVertices + pentagonCenter

    Point3f[] p = new Point3f[numVertices]; //store the vertices
    int[] stripCounts = new int[]
        {numBottomVertices + 1, numBottomVertices + 1,
        numBottomVertices + 1, numBottomVertices + 1,
        }; //number of strips

    float floor = 0.6f, top = 0.4f; //floor=radius, top=height of the fan centers
    p[0 * (numBottomVertices + 1)] = new Point3f(0.0f, 0.0f, top); //top surface center
    p[1 * (numBottomVertices + 1)] = new Point3f(0.0f, 0.0f, 0.0f); //top surface center
    p[2 * (numBottomVertices + 1)] = new Point3f(0.0f, 0.0f, 0.0f); //bottom surface center
    p[3 * (numBottomVertices + 1)] = new Point3f(0.0f, 0.0f, -top); //bottom surface center

    double d = 0.0;
    for (i = 0; i < numBottomVertices; i++) {
      //top surface vertex coordinates
      float x = (float) (floor * Math.cos(d)),
          y = (float) (floor * Math.sin(d));
      p[0 * (numBottomVertices + 1) + i + 1] = new Point3f(x, y, top);
      p[1 * (numBottomVertices + 1) + numBottomVertices - i] = new Point3f(x, y, top);

      //bottom surface vertex coordinates
      p[2 * (numBottomVertices + 1) + i + 1] = new Point3f(x, y, -top);
      p[3 * (numBottomVertices + 1) + numBottomVertices - i] = new Point3f(x, y, -top);

      d = 2 * Math.PI / (numBottomVertices - 1) * (i + 1);
    }

    TriangleFanArray s = new TriangleFanArray(numVertices,
                                              TriangleFanArray.COORDINATES,
                                              stripCounts); //vertex info

    // The four fans are stored back to back, and stripCounts splits the 72 coordinates into four
    // runs of 18.
    s.setCoordinates(0, p);

    Shape3D polyGrid = new Shape3D(s);
    polyGrid.setAppearance(appearance); //set appearance

    return polyGrid;
  } //end createYoYo

  /**
   * test:create a TriangleArray
   * @return
   */
  public Shape3D createTriangle() {

    TriangleArray s = new TriangleArray(3, //vertex counts
                                        TriangleFanArray.COORDINATES //vertex info
        );

    s.setCoordinate(0, new Point3f(1.0f, 0, .5f));
    s.setCoordinate(1, new Point3f(0, 1.0f, .6f));
    s.setCoordinate(2, new Point3f(0, 0, 0));

    Shape3D polyGrid = new Shape3D(s);
    polyGrid.setAppearance(appearance); //set appearance

    return polyGrid;
  } //end createTriangle

  /**
   * test:create a QuadArray
   * @return
   */
  public Shape3D createRect() {
    QuadArray s = new QuadArray(4,
                                QuadArray.COORDINATES //vertex info
        );

    s.setCoordinate(0, new Point3f(0.0f, 0, .2f));
    s.setCoordinate(1, new Point3f(0.0f, 1f, .6f));
    s.setCoordinate(2, new Point3f(1.0f, 0, .5f));
    s.setCoordinate(3, new Point3f(1.0f, 1f, .8f));

    Shape3D polyGrid = new Shape3D(s);
    polyGrid.setAppearance(appearance); //set appearance

    return polyGrid;
  } //end createRect

  /**
   * Axes of size 1.6 reach 0.8 from the origin in each direction, past the surface's 0..0.6 extent
   * in x and y.
   */
  public void createSurface(TransformGroup objTrans) {

    objTrans.addChild(createSurface());
    objTrans.addChild(new Axises(1.6f));
  }

  public BranchGroup createSceneGraph() {
    BranchGroup objRoot = new BranchGroup();

    // The product applies rotZ(1 rad) first and rotX(-1 rad) second, tilting the surface so its
    // height axis is not seen head on.
    Transform3D rotation = new Transform3D();
    Transform3D temp = new Transform3D();
    rotation.rotX( -1.0);
    temp.rotZ(1.0);

    rotation.mul(temp);

    TransformGroup objTrans = new TransformGroup(rotation);
    trans = objTrans;

    // The mouse behaviours below write this transform while the scene is live, which needs the
    // write capability.
    objTrans.setCapability(objTrans.ALLOW_TRANSFORM_WRITE);
    objTrans.setCapability(objTrans.ALLOW_TRANSFORM_READ);
    objRoot.addChild(objTrans);

    createSurface(objTrans);

    //enable mouse rotate
    MouseRotate rotator = new MouseRotate();

    // All three behaviours change the same TransformGroup, so rotation, panning and zoom act on
    // the surface and the axes together. Their scheduling bounds are the default unit sphere at
    // the origin.
    rotator.setTransformGroup(objTrans);
    rotator.setSchedulingBounds(new BoundingSphere());
    objRoot.addChild(rotator);

    //enable mouse translate
    MouseTranslate translator = new MouseTranslate();
    translator.setTransformGroup(objTrans);
    translator.setSchedulingBounds(new BoundingSphere());
    objRoot.addChild(translator);

    //enable mouse zoom
    MouseZoom zoom = new MouseZoom();
    zoom.setTransformGroup(objTrans);
    zoom.setSchedulingBounds(new BoundingSphere());
    objRoot.addChild(zoom);

    DirectionalLight light = new DirectionalLight(new Color3f(1.0f, 1.0f, 1.0f),
                                                  new Vector3f( -1.0f, -1.0f, 0.0f));

    light.setCapability(15);
    light.setInfluencingBounds(new BoundingSphere());

    objRoot.addChild(light);

    // The lights affect the axes, whose appearance has a Material, but not the unlit surface. The
    // ambient light reaches a radius of 2.5.
    AmbientLight aLgt = new AmbientLight(new Color3f(0.5f, 0.5f, 0.5f));
    aLgt.setInfluencingBounds(new BoundingSphere(new Point3d(), 2.5));
    objRoot.addChild(aLgt);

    // After compiling, only attributes whose capability bits were set beforehand can still be
    // changed.
    objRoot.compile();

    return objRoot;
  }

  /**
   * ys_init must run first, because createSceneGraph reads point and the appearance that ys_init
   * builds.
   */
  public Surface3D(float[][] s) {
    ys_init(s);
    setLayout(new BorderLayout());
    //create Canvas3D
    GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
    Canvas3D c = new Canvas3D(config);

    add("Center", c);

    //create a universe that can view 3D objects
    SimpleUniverse simpleU = new SimpleUniverse(c);

    //create scene and add it to universe
    BranchGroup scene = createSceneGraph();

    // Moves the viewer back along +Z so that objects near the origin fit in the view.
    simpleU.getViewingPlatform().setNominalViewingTransform();
    simpleU.addBranchGraph(scene);
  }

  /**
   * 实现ActionListener的方法--响应各种事件
   * @param ae ActionEvent
   */
  public void actionPerformed(ActionEvent ae) {
	    // Commands take the form menu|item, such as File|Exit. A command without "|" makes the
	    // second nextToken throw NoSuchElementException.
	    System.out.println("Action Performed: " + ae.getActionCommand());
	    StringTokenizer st = new StringTokenizer(ae.getActionCommand(), "|");
	    String menuName = st.nextToken();
	    String menuItemText = st.nextToken();
	    if (menuName.equals("File")) {
	      if (menuItemText.equals("Exit")) {
	        System.exit(0);
	      }
	    }
  }

  /**
   * Drops only the stored reference; the dialog itself is not closed.
   */
  public static void clearImg(){
	  frame=null;
  }
  public static JDialog getImg(){
	  return frame;
  }
  /**
   * 根据给入的点集画图(接口)
   * @param pointSet float[][]
   */
  public static void Draw(float[][] pointSet,Frame frame,String title) {
    // A null point set opens nothing, so the file fallback in ys_init is never reached through
    // this method.
    if(pointSet == null) {
    	return;
    }
    	  Surface3D surface3D = new Surface3D(pointSet);
		  Surface3D.frame = new JDialog(frame, title);
	      Surface3D.frame.getContentPane().setLayout(new BorderLayout());
	      Surface3D.frame.getContentPane().add(surface3D,BorderLayout.CENTER);
	      Surface3D.frame.getContentPane().add(new Control3D(surface3D),BorderLayout.SOUTH);

	      // Closing disposes the dialog, but frame keeps referring to it until clearImg or the
	      // next Draw.
	      Surface3D.frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		  // The dialog is half the screen in each direction and centred; on a 1920x1080 screen it
		  // is 960x540, placed at (480, 270).
		  Surface3D.frame.setSize(screenSize.width/2, screenSize.height/2);
		  Surface3D.frame.setLocation((screenSize.width - Surface3D.frame.getSize().width) / 2,
                          (screenSize.height - Surface3D.frame.getSize().height) / 2);
	      Surface3D.frame.setVisible(true);
  }
  public static void main(String[] args) {
    float[][] sr={
{0.1f,0.2f,0.7f},
{0.3f,0.5f,0.9f},
{0.1f,0.1f,1f}
};
	   float[][] pointSet = null;
	   Surface3D.Draw(pointSet, null,"");

  }
}
