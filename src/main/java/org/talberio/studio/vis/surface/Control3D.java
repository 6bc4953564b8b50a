/*
 * Swing panel that drives a Surface3D at runtime. One check box switches the surface between
 * wireframe and filled, another turns transparency on or off, and a slider sets the level. The
 * level is passed as slider value over slider maximum, a fraction from 0 to 1.
 */
package org.talberio.studio.vis.surface;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Control3D extends JPanel{

	Surface3D univ;

	//control components
	JCheckBox cbGrid = new JCheckBox();
	JCheckBox cbTransparent = new JCheckBox();
	JSlider sTransparency = new JSlider();

	public Control3D(Surface3D univ){
		this.univ = univ;
		this.setLayout(new FlowLayout());

		cbGrid.setText("Show Grid");
		cbGrid.setSelected(true);
		cbTransparent.setText("Enable Transparency");
		cbTransparent.setSelected(true);
		// A range of 0..20 starting at 16 gives 16/20 = 0.8, the same transparency Surface3D
		// starts with.
		sTransparency.setMinimum(0);
		sTransparency.setMaximum(20);
		sTransparency.setValue(16);

		cbGrid.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (cbGrid.isSelected()){
					univ.toggleLine(true);
				}
				else{
					univ.toggleLine(false);
				}
			}
		});

		cbTransparent.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (cbTransparent.isSelected()){
					sTransparency.setEnabled(true);
					// Re-enabling applies the slider's current value again, because unchecking
					// forced the transparency to 0 (opaque) without moving the slider.
					univ.setTransparency(1.0f * sTransparency.getValue() / sTransparency.getMaximum());
				}
				else{
					sTransparency.setEnabled(false);
					univ.setTransparency(0.0f);
				}
			}
		});

		sTransparency.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				float transValue = 1.0f * sTransparency.getValue() / sTransparency.getMaximum();
				univ.setTransparency(transValue);
			}
		});

		this.add(cbGrid);
		this.add(cbTransparent);
		this.add(sTransparency);
	}
}
