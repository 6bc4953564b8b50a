/*
 * Top information line for the vis2 frame. showInformation turns the graph panel's time unit name
 * into a Calendar field. It then offsets the dataset's minimum timestamp by the current frame and
 * window through getTime, building the active, decayed and current intervals. These go into the
 * inherited label together with filter and mode notes and node and edge counts.
 */
package org.talberio.studio.vis2;

import java.sql.Timestamp;
import java.util.Calendar;

import org.talberio.studio.Utilities;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis.Top_panel;

/**
 * The top panel for VIS2
 */
public class Top_vis2_panel extends Top_panel {
    Graph_vis2_panel gp2;
    MainFrame mainF;
    public Top_vis2_panel(Main_vis2_Frame mainF) {
        super(mainF);
        this.gp2 = mainF.gp2;
        this.mainF = mainF;
        add(this.topInfoL);
    }
    /**
     * <p>Show one line of information regarding current timeLevel</p>
     */

    void showInformation() {
        // With no dataset loaded, the label keeps its previous text.
        if (this.mainF.viewDataset == null) return;
        int calendarUnit = Calendar.DAY_OF_MONTH;
        // Any unit name other than the four checked here falls back to days.
        if (gp2.timeUnit.equals("MINUTE"))calendarUnit = Calendar.MINUTE;
        else if (gp2.timeUnit.equals("HOUR"))calendarUnit = Calendar.HOUR_OF_DAY;
        else if (gp2.timeUnit.equals("MONTH"))calendarUnit = Calendar.MONTH;
        else if (gp2.timeUnit.equals("YEAR"))calendarUnit = Calendar.YEAR;
        int timeWindow = gp2.timeWindow;
        int currentTimeUnit = gp2.currentTimeUnit;
        String sep = "      ";
        Timestamp minTime = gp2.mainF.viewDataset.getMinTime();

        String st1 = getTime(currentTimeUnit, calendarUnit, minTime);
        // For example, unit HOUR, minimum time 08:00, frame 3 and window 2 give Active from 11:00
        // to 14:00 and Now from 11:00 to 12:00. Decayed runs from 08:00 up to, but not including,
        // 11:00.
        String st2 = getTime(currentTimeUnit + timeWindow + 1, calendarUnit,
                             minTime);              
        String ACTIVETIME = "["+st1+ "," + st2+"]";
        // Unlike the other bounds, this start is the timestamp's own toString text rather than the
        // shared format.
        String decayedTime = "["+minTime.toString() + "," + st1+")";
        String now=  "["+st1+"," +  getTime(currentTimeUnit + 1, calendarUnit, minTime)+"]";
        StringBuffer sb = new StringBuffer();
        if(gp2.isContentOn()){
             sb.append("Conent Filter On").append(sep);    
        }
        if(gp2.drawInAbs){
            sb.append("In Bipartite Graph (cancel it for enabling animation)").append(sep);    
        }else{
            sb.append(sep).append("Active: ").append(ACTIVETIME);
            if (gp2.getWithHistory()&& gp2.currentTimeUnit>0) //only when "withhistory" enabled and it is not the first  time unit       
            sb.append(sep).
            append("Decayed : ").append(decayedTime);      
        }
        sb.append(sep).append("Active Nodes: ").append(gp2.activeDrawedCharCount);
        sb.append(sep).append("Active Edges: ").append(gp2.activeDrawedEdgesCount);      
        sb.append(sep).append("Now: ").append(now);
        sb.append(sep).append("Frame : [ ").append(gp2.currentTimeUnit).append(" ]");

        this.topInfoL.setText(sb.toString());
    }

    String getTime(int value, int calendarUnit, Timestamp indexTime) {
        // Returns an empty string when setTime, add or formatting throws, for instance on a null
        // timestamp.
        Calendar calStart = Calendar.getInstance();
        try {
            calStart.setTime(indexTime);
            calStart.add(calendarUnit, value);
            return Utilities.YMD_HMS_FORMAT.format(calStart.getTime());            
        } catch (Exception e2) {
            return "";
        }
    }
}
