/*
 * Builds three labelled coordinate axes as a Java 3D subgraph, with every dimension scaled from
 * one size argument. One shaft, made of a cylinder, an arrow cone and tick marks, is built once in
 * a SharedGroup and linked three times: unrotated for Y, and rotated for X and Z. Each label is a
 * small Text3D placed just past the positive end of its axis and kept turned toward the viewer.
 */
package org.talberio.studio.vis.surface;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.Font3D;
import javax.media.j3d.Link;
import javax.media.j3d.Material;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.SharedGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * As a Switch in CHILD_ALL mode, it draws all its children together: the three axes and the three
 * labels.
 */
public class Axises extends Switch {

  /**
   * Scratch objects reused by every placement step in the constructor. Each step overwrites them
   * before use, and setTransform copies the matrix, so reusing them later leaves earlier groups
   * unchanged.
   */
  Transform3D tmpTrans = new Transform3D();
  Vector3f tmpVector = new Vector3f();
  AxisAngle4f tmpAxisAngle = new AxisAngle4f();

  Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
  Color3f grey = new Color3f(0.3f, 0.3f, 0.3f);
  Color3f white = new Color3f(1.0f, 1.0f, 1.0f);
  Point3f origin = new Point3f();

  /**
   * Constructor, size is the length of the axises
   * 
   * @param size
   */
  Axises(float size) {
    // All parts scale with size. For the 1.6 used by Surface3D, the shaft runs from -0.8 to 0.8
    // with radius 0.0016, the cone is 0.032 tall and the labels sit 0.08 beyond each end.
    super(Switch.CHILD_ALL);

    float axisLength = size/1, axisNumberOffset = size/20;
    float shaftRadius = size/1000, coneRadius = size/125, coneHeight = size/50;
    float tickRadius = size/250, tickHeight = size/250;

    setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

    /**
     * create material, appearance and cylinder
     */
    Material redMat = new Material(
      white, black, white, white, 64.0f);
    Appearance redApp = new Appearance();
    redApp.setMaterial(redMat);

    SharedGroup shaftSG = new SharedGroup();
    shaftSG.addChild(
      new Cylinder(shaftRadius, axisLength, redApp));

    /**
     * add a cone at top of shaft
     */
    Cone cone = new Cone(coneRadius, coneHeight, redApp);

    SharedGroup coneSG = new SharedGroup();
    coneSG.addChild(cone);

    // Cylinder and Cone are centred on their own origin along Y. Shifting the cone by half the
    // shaft plus half its own height puts its base on the shaft tip; for size 1.6 that is 0.8 +
    // 0.016 = 0.816.
    tmpVector.set(0.0f,
      axisLength/2.0f + coneHeight/2.0f, 0.0f);
    tmpTrans.set(tmpVector);

    TransformGroup coneTG = new TransformGroup();
    coneTG.setTransform(tmpTrans);
    coneTG.addChild(new Link(coneSG));
    shaftSG.addChild(coneTG);

    /**
     * add axis ticks
     */
    Cylinder ycyl = new Cylinder(tickRadius, tickHeight, redApp);

    SharedGroup ycylSG = new SharedGroup();
    ycylSG.addChild(ycyl);

    float halfLength = axisLength/2;
    // Ticks are spaced a fixed 0.1 apart whatever the size, so their count grows with the size;
    // for a half length of 0.8 they run from -0.8 toward 0.8. The origin is skipped so that no
    // tick sits where the axes cross.
    for (float x = -halfLength; x <= halfLength; x += 0.1f) {

      if (x == 0.0f) {
        continue;
      }
      TransformGroup tickTG = new TransformGroup();
      tmpVector.set(0.0f, x, 0.0f);
      tmpTrans.set(tmpVector);
      tickTG.setTransform(tmpTrans);
      tickTG.addChild(new Link(ycylSG));
      shaftSG.addChild(tickTG);
    }
    addChild(new Link(shaftSG));

    // A 270 degree turn about Z takes the +Y shaft onto +X.
    TransformGroup xAxisRot = new TransformGroup();
    tmpAxisAngle.set(0.0f, 0.0f, 1.0f, (float) Math.toRadians(270));
    tmpTrans.set(tmpAxisAngle);
    xAxisRot.setTransform(tmpTrans);
    xAxisRot.addChild(new Link(shaftSG));
    addChild(xAxisRot);

    // A 90 degree turn about X takes the +Y shaft onto +Z.
    TransformGroup zAxisRot = new TransformGroup();
    tmpAxisAngle.set(1.0f, 0.0f, 0.0f, (float) Math.toRadians(90));
    tmpTrans.set(tmpAxisAngle);
    zAxisRot.setTransform(tmpTrans);
    zAxisRot.addChild(new Link(shaftSG));
    addChild(zAxisRot);

    // The font is one unit tall, and each label's transform then scales it by 0.05.
    Font3D axisFont3D = new Font3D(new Font("Default", Font.PLAIN, 1), null);
    Text3D axisText3D = new Text3D(axisFont3D, "+X", origin, 0, Text3D.PATH_RIGHT);
    // ROTATE_ABOUT_POINT turns the text about its own origin, so it keeps facing the viewer while
    // the scene is rotated.
    OrientedShape3D axisTextShape = new OrientedShape3D(axisText3D, redApp, OrientedShape3D.ROTATE_ABOUT_POINT, origin);

    TransformGroup axisTextTG = new TransformGroup();
    tmpVector.set(axisLength/2.0f + axisNumberOffset, 0.0f, 0.0f);
    // Sets a uniform 0.05 scale together with the translation to just past the +X cone.
    tmpTrans.set(0.05f, tmpVector);
    axisTextTG.setTransform(tmpTrans);
    axisTextTG.addChild(axisTextShape);
    addChild(axisTextTG);

    axisText3D = new Text3D(axisFont3D, "+Y", origin, 0, Text3D.PATH_RIGHT);
    axisTextShape = new OrientedShape3D(axisText3D, redApp, OrientedShape3D.ROTATE_ABOUT_POINT, origin);
    axisTextTG = new TransformGroup();
    tmpVector.set(0.0f, axisLength/2.0f + axisNumberOffset, 0.0f);
    tmpTrans.set(0.05f, tmpVector);
    axisTextTG.setTransform(tmpTrans);
    axisTextTG.addChild(axisTextShape);
    addChild(axisTextTG);

    axisText3D = new Text3D(axisFont3D, "+Z", origin, 0, Text3D.PATH_RIGHT);
    axisTextShape = new OrientedShape3D(axisText3D, redApp, OrientedShape3D.ROTATE_ABOUT_POINT, origin);
    axisTextTG = new TransformGroup();
    tmpVector.set(0.0f, 0.0f, axisLength/2.0f + axisNumberOffset);
    tmpTrans.set(0.05f, tmpVector);
    axisTextTG.setTransform(tmpTrans);
    axisTextTG.addChild(axisTextShape);
    addChild(axisTextTG);
  }
}
