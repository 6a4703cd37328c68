/*
 * Builds the video upload screen with a tool panel across the top and, below it, a display panel
 * beside an info panel. The three child panels are created lazily by their getters, and each
 * receives this panel so that they can reach one another through it.
 */
package ca.brabevel.www.bloom.panel.upload.video;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.panel.VideoDisplayPanel;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class UploadVideosPanel extends JPanel { 

    private FormLayout fl;
    private VideoDisplayPanel videoDisplayPanel;
    private VideoInfoPanel videoInfoPanel;
    private VideoToolPanel toolPanel;
    private Bloom bloom;

    public UploadVideosPanel(Bloom bloom) {
        // Columns are display (grows from 200dlu), a zero-width gap, then info at preferred width;
        // rows are tools, a gap, then display (grows from 100dlu).
        fl = new FormLayout("fill:200dlu:grow,0dlu,p",// columns
                "p,0dlu,fill:100dlu:grow");// rows

        this.setLayout(new BorderLayout());
        // This must be set before the getters below run, because they pass bloom to the panels
        // they build.
        this.bloom = bloom;
        setFocusable(true);
        DefaultFormBuilder builder = new DefaultFormBuilder(fl);

        builder.add(getVideoToolPanel());
        // Skipping two rows passes the gap row and lands in row 3.
        builder.nextLine(2);
        builder.add(getVideoDisplayPanel());
        builder.nextColumn(2);
        builder.add(getVideoInfoPanel());

        add(builder.getPanel(), BorderLayout.CENTER);
    }

    public VideoDisplayPanel getVideoDisplayPanel() {
        if (videoDisplayPanel == null) {
            videoDisplayPanel = new VideoDisplayPanel(bloom,this);
        }
        return videoDisplayPanel;
    }

    public VideoInfoPanel getVideoInfoPanel() {
        if (videoInfoPanel == null) {
            videoInfoPanel = new VideoInfoPanel(this);
        }
        return videoInfoPanel;
    }

    public VideoToolPanel getVideoToolPanel() {
        if (toolPanel == null) {
            toolPanel = new VideoToolPanel(this, bloom);
        }
        return toolPanel;
    }

    public void maybeEnableUpload() {
        // The constructor has already created the info panel, so this field is set here.
        videoInfoPanel.maybeEnableUpload();
    }


    public Bloom getBloom() {
        return bloom;
    }

}
