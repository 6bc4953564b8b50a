/*
 * Time slider for the vis2 graph that keeps every constructed instance in one static list, so
 * setting, enabling or resetting the range on any slider applies to all of them. Its change
 * listener copies a settled value to the other sliders, stores it as the graph panel's current
 * time unit, clears selected edges and repaints.
 */
package org.talberio.studio.vis2;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MyTimeSlider extends JSlider {
    final static int HEIGHT = 50;
    private static ArrayList<MyTimeSlider> instances = new ArrayList<MyTimeSlider>();
    int width;
    Graph_vis2_panel gp2;
    public MyTimeSlider(Graph_vis2_panel gp2) {
        super();
        this.gp2 = gp2;
        width = gp2.mainF.getSize().width-20;
        setPreferredSize(new Dimension(width, HEIGHT));
        addChangeListener(new TimerSliderAction());
        instances.add(this);
    }

    public void setTimeValue(int i) {
        int sz = instances.size();
        for (int j = 0; j < sz; j++) {
            MyTimeSlider mt = instances.get(j);
            mt.setValue(i);
            // The check sits inside the loop, so when i equals gp2.maxTimeUnit stopAnimation on
            // mainF2 is called once for each registered slider.
            if(i==gp2.maxTimeUnit)gp2.mainF2.stopAnimation();
        }

    }

    public void setenableTimeSlider(boolean b) {
        int sz = instances.size();
        for (int j = 0; j < sz; j++) {
            MyTimeSlider mt = instances.get(j);
            mt.setEnabled(b);
        }
    }

    public void updateTimeSlider(int sliderMaximum) {
        int sz = instances.size();
        for (int j = 0; j < sz; j++) {
            MyTimeSlider mt = instances.get(j);
            mt.setMinimum(0);
            mt.setMaximum(sliderMaximum);
            mt.setValue(0);
            // Spacing is max/5 + 1: a maximum of 23 gives 5 (ticks at 0, 5, ..., 20), and 0 gives
            // 1, so spacing never reaches zero.
            mt.setMajorTickSpacing((sliderMaximum) / 5 + 1); //big tick
            mt.setMinorTickSpacing(0); //no small ticks
            mt.setPaintTicks(true);
            mt.setPaintLabels(true);
            mt.validate();
            mt.repaint();
        }
    }

    /**
     * when the main frame is resized...it has to be rescaled...
     */
    public void rescaleTimeSlider(int i) {
        setPreferredSize(new Dimension(i,HEIGHT));
        validate();
        repaint();
    }

    class TimerSliderAction implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if(gp2.mainF.viewDataset==null){
                return;
            }
                int i;
                JSlider j = (JSlider) e.getSource();
                // Values are applied only once dragging ends. Setting the other sliders to i fires
                // their listeners, which stop there because sliders already at i raise no further
                // change.
                if (!j.getValueIsAdjusting()) {
                    i = getValue();
                    int sz = instances.size();
                    for (int k = 0; k < sz; k++) {
                        MyTimeSlider mt = instances.get(k);
                        mt.setValue(i);
                    }
                    gp2.currentTimeUnit = i;
                    gp2.clearSelEdges();
                    gp2.repaint(true);
                }

        }
    }



}
