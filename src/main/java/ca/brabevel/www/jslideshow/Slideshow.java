/*
 * Runs an image slideshow inside a web page: init splits the pipe-separated src, description and
 * comment parameters into three parallel lists, then builds the Swing interface on the event
 * thread. The current slide is the index compt; Next, Back, list and combo selections and the
 * slideshow timer all change it, and most of them then call dispChanges, which starts a
 * LoadImageWorker to fetch that image in the background and updates the counter and comment
 * labels. One Swing Timer advances slides every delay milliseconds, while a second one-second
 * timer counts down the seconds in a label.
 */
package ca.brabevel.www.jslideshow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//Applet that displays a slide show of the images given in its parameters
public class Slideshow extends JApplet implements ActionListener, ItemListener,MouseListener,MouseMotionListener,ListSelectionListener,ChangeListener,KeyListener
{

    JPanel bouttons,pHaut,mainPanel,imagePanel;
    JButton bnext,bback,bHelp,bAbout,bslideshow,bstop; //bback,bnext are used to navigate throught the slides / images
    JCheckBox chide;
    JLabel lsize,nbImages,tnom;//nbImages = 'Image 01 of 10'

    /**
     * Zero-based index of the current slide into all three image lists; the first image shown is
     * index 0.
     */
    int compt = 0;
    JScrollPane spImage;
    //scrollpane that gets displayed the image that we want
    Graphics g;
    JComboBox cimages;

    //cimages is the combo box that contains the list of images so we can select them 
    //from by name
    static Vector<String> imagessrc;
    //contains the full adresses of images
    static Vector<String> imagesdesc; 
    //contains the description of images displayed in the list
    static Vector<String> imagescomment;
    //contains a comment for each of the images
    boolean rePressed = false;
    //if the mouse was clicked once, the the second time the mouse is clicked
    //it s considered a double clicked
    boolean start = true;
    int x;
    int y;
    int longueur;
    /**
     * Slide interval in milliseconds, derived from the spinner's seconds times 1000; 3000 matches
     * the spinner's starting value of 3.
     */
    int delay=3000;
    JFrame frame;
    /**
     * Holds one description per image, filled in createAndShowGUI in source order.
     */
    DefaultListModel model = new DefaultListModel();
    JList limages;
    JSlider delay_seconds;
    /**
     * Advances the slideshow; created once in createTimer and started or stopped by the Start and
     * Stop buttons.
     */
    private Timer timer;
    private JToolBar tbar;
    //Toolbar used to contained all the buttons, the JSpinner and the JLabels that show:
    //number of images, next, back, slideshow, and delay spinner
    JSpinner delayspinner;
    URL adress;
    /**
     * Set by the hide checkbox and by the first click on spImage; cleared when the checkbox is
     * deselected.
     */
    private boolean valeurHide=false;
    private JLabel secondsLabel;
    /**
     * One-second ticker that copies iTimer into secondsLabel.
     */
    private Timer timeTimer;
    /**
     * Seconds left shown by the countdown label; timeTimer decrements it once a second and each
     * slide timer tick resets it to delay/1000.
     */
    int iTimer=4;
    static final String helpMsg =
        "Version 1.0 \n" +
        "You can change the slideshow delay by typing\n the value in the textfield and then pressing ENTER\n or by using the arrows";
    JLabel commentLabel;
    DispImage dispImage;
    ZoomImage zoomImage;
      

    public void init()
    {
        setBackground(Color.black);
        //Get the images, with their complete URL address
        try
        {
            // StringTokenizer skips empty tokens, so repeated or trailing '|' separators add no
            // entries; a missing parameter makes getParameter return null, the tokenizer rejects
            // it, and the catch below swallows the error, leaving the later lists unset.
            StringTokenizer stsrc = new StringTokenizer(getParameter("src"),"|");//This PARAM contains all the source of images, separated by '|' 
            
            imagessrc = new Vector();
            while(stsrc.hasMoreTokens())
            {
                imagessrc.add(stsrc.nextToken());
            }
            // Descriptions match sources by position, so the nth description labels the nth src
            // entry.
            StringTokenizer stdesc = new StringTokenizer(getParameter("description"),"|");//Description of the Images, seperated by '|'
            imagesdesc = new Vector();
            while(stdesc.hasMoreTokens())
            {
                imagesdesc.add(stdesc.nextToken());
            }
            StringTokenizer stcomment = new StringTokenizer(getParameter("comment"),"|");//Comment of the Images, seperated by '|'
            imagescomment = new Vector();
            while(stcomment.hasMoreTokens())
            {
                imagescomment.add(stcomment.nextToken());
            }

        }
        catch(ArrayIndexOutOfBoundsException e)
        {
        	
        }
        catch(Exception e)
        {
        	
        }
        System.out.println(imagessrc);
        try
        {
        // invokeAndWait builds the components on the event dispatch thread and blocks init until
        // they exist, so the interface is complete when init returns.
        SwingUtilities.invokeAndWait(new Runnable()
           {
           public void run()
           {
               createAndShowGUI();
           }
            });
        }
        catch(InterruptedException e) {
        e.printStackTrace();
        }
        catch(InvocationTargetException e) {
        e.printStackTrace();
        }
     }
        
        private void createAndShowGUI()
        {
        showStatus("Loading Slideshow applet, please wait...");
        tbar = new JToolBar();//used to display all the buttons and the spinner
        tbar.setLayout(new FlowLayout());
        tnom = new JLabel("",JLabel.CENTER);
        tnom.setBackground(Color.yellow);
        bnext = new JButton("Next");
        bnext.setToolTipText("Next");
        bnext.setSize(new Dimension(20,20));
        bnext.addActionListener(this);
        bnext.addMouseListener(this);
        bback = new JButton("Back");
        bback.setToolTipText("Back");
        bback.setSize(new Dimension(20,20));
        bback.addActionListener(this);
        bback.addMouseListener(this);
        
        bHelp = new JButton("Help");
        bHelp.setToolTipText("Help");
        bHelp.addActionListener(this);
        
        bAbout = new JButton("About");
        bAbout.setToolTipText("About");
        bAbout.addActionListener(this);
        
        nbImages = new JLabel("",JLabel.CENTER);
        // The count label starts at the first slide, e.g. 'Image 01 of 5' for five sources.
        nbImages.setText("Image 0" + (compt+1) + " of " + imagessrc.size());
        // Loops over the source count, so every source needs a description at the same index.
        int l = imagessrc.size();
        for(int i =0;i<l;i++)
           {
            model.addElement(imagesdesc.elementAt(i));
        }
        //Up here, we add the descriptions of all the available images to the list model
        //now start the slide show button
        bslideshow = new JButton("Start");
        bslideshow.addActionListener(this);
        bslideshow.setToolTipText("Start");
        bstop = new JButton("Stop");
        bstop.addActionListener(this);
        

        bslideshow.addActionListener(this);//Slideshow
        // The spinner works in whole seconds from 1 to 50, starting at 3 to match the 3000 ms
        // default delay.
        Integer maxSpinner = new Integer(50);
        Integer minSpinner = new Integer(1);
        Integer valueSpinner = new Integer(3);
        Integer stepSpinner = new Integer(1);
        SpinnerNumberModel spinnermodel = new SpinnerNumberModel(valueSpinner,minSpinner,maxSpinner,stepSpinner);
        delayspinner = new JSpinner(spinnermodel);
        delayspinner.addChangeListener(this);
        delayspinner.setToolTipText("Change the Slideshow delay");
        secondsLabel = new JLabel("          ");
        commentLabel = new JLabel("            ");
        dispImage = new DispImage("");
        tbar.add(bslideshow);
        tbar.add(bstop);
        tbar.add(delayspinner);
        tbar.add(bback);
        tbar.add(bnext);
        tbar.add(nbImages);
        tbar.add(bHelp);
         tbar.add(secondsLabel);
        tbar.add(bAbout);
        JPanel southPanel= new JPanel();
        // Two rows: the current image's comment text above the toolbar.
        southPanel.setLayout(new GridLayout(2,0));

        southPanel.add(dispImage);
        southPanel.add(tbar);
        tbar.setBackground(Color.yellow);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(Color.white);
        zoomImage =new ZoomImage(null);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(zoomImage,BorderLayout.CENTER);
        // Built with the field delay, so the first interval is 3000 ms until Start reads the
        // spinner.
        createTimer();
        //Countdown timer showing the seconds left until the next image
        iTimer = Integer.parseInt(delayspinner.getValue().toString());
        timeTimer = new Timer(1000, new ActionListener()
            {
                long s;
                public void actionPerformed(ActionEvent ae)
                   {
                    // Counts down, e.g. 3, 2, 1, 0 on successive ticks; once iTimer falls below
                    // zero this timer stops itself and only Start restarts it.
                    if (iTimer >= 0)
                        {
                        System.out.println("B: " + (System.currentTimeMillis() - s));
                        s = System.currentTimeMillis();
                        System.out.println("Yes: "+iTimer);
                        secondsLabel.setText(iTimer+" sec");
                        iTimer--;
                    }
                    else {
                        timeTimer.stop();
                    }
                }
            });
             // The worker starts loading in its constructor, so the first source appears in
             // zoomImage once loaded; this needs at least one src entry.
             new LoadImageWorker(imagessrc.elementAt(0));
    }
    
    public Slideshow()
           {
       
    }

    /**
     * Besides resizing, gives zoomImage the display area minus the toolbar height and 40 more
     * pixels, e.g. 600 high with a 30-pixel toolbar leaves 530; it relies on createAndShowGUI
     * having created zoomImage and tbar.
     */
    public void setSize(int width,int height)
           {
        Dimension d = new Dimension(width,height);
        super.setSize(width,height);
        super.setMaximumSize(d);
        zoomImage.setScreenWidth(width);
        zoomImage.setScreenHeight(height-tbar.getHeight()-40);
        zoomImage.repaint();
        
        System.out.println("Resize");
        validate();
    }
    public String getAppletInfo()
           {
        return "Copyright (c) Jane Doe September 3, 2006. All rights reserved.";
    }

    public void actionPerformed(ActionEvent ae)
           {

        Object res = ae.getSource();
        // Next stops at the last index, size-1, and Back stops at 0, so compt stays within the
        // lists.
        if ((res == bnext) && (compt < imagesdesc.size()-1))
           {
            compt++;
            dispChanges();
        }
        else if (res == bback && (compt >= 1))
               {
            compt--;
            dispChanges();
        }
        else if (res.equals(bslideshow))
               {
            // Starting disables manual navigation so only the timer moves compt until Stop.
            bstop.setEnabled(true);
            bnext.setEnabled(false);
            bback.setEnabled(false);
            bslideshow.setEnabled(false);
            try{
            // The spinner's seconds become milliseconds, e.g. 5 gives 5000; on a parse failure
            // delay falls back to 3000 while the timer keeps its previous delay.
            delay = (int) (Double.parseDouble(delayspinner.getValue().toString())*1000);
            System.out.println("delay:"+delay);
            timer.setDelay(delay);
        }
            catch (Exception e)
                   {
            delay = 3000;
            System.out.println("Catch");
        }
        
            System.out.println("Timer started");
            System.out.println("Value: "+delayspinner.getValue());
            timer.start();
            timeTimer.start();
        }
        else if(res.equals(bstop))
               {
            bslideshow.setEnabled(true);
            bstop.setEnabled(false);
            // The slide timer increments compt after showing a slide, so compt runs one ahead of
            // the visible image; stepping back realigns it, e.g. after index 2 is shown compt is 3
            // and becomes 2.
            if (compt > 0)
                compt--;
            bnext.setEnabled(true);
            bback.setEnabled(true);
            bslideshow.setEnabled(true);
            timeTimer.stop();
            timer.stop();
        }
        
        // Help and About are checked apart from the chain above, since none of its branches
        // matches these buttons.
        if (res == bHelp)
           {
            JOptionPane.showMessageDialog(this,
                                          helpMsg,
                                          "Help", JOptionPane.INFORMATION_MESSAGE);
        }
        
        if (res == bAbout)
               {
            try
                   {
                adress = new URL("http://www.slideshow-site.example/jslideshow.php");
            }
            catch (MalformedURLException e)
                   {
            }
            // Opens the about page in a new browser window through the applet context.
            getAppletContext().showDocument(adress, "_blank");
        }
    }

    private void dispChanges()
           {
        // Refreshes delay from the spinner so later timer ticks compute the countdown from the
        // current setting.
        delay = (int) (Double.parseDouble(delayspinner.getValue().toString())*1000);
        String e = "";  //Zero-pads the image numbers below 10
        // Only one-digit slide numbers get a leading zero: compt 8 shows 'Image 09', compt 9 shows
        // 'Image 10'.
        if(compt<9)
               {
            e="0";
        }
        long start = System.currentTimeMillis();

        // Loading runs off the event thread; the labels below update at once, before the image
        // appears.
        new LoadImageWorker(imagessrc.get(compt));

        nbImages.setText("Image "+e + (compt+1) + " of " + imagessrc.size());
        // Needs a comment at index compt, so the comment parameter must have as many entries as
        // src.
        dispImage.setText(imagescomment.elementAt(compt));
        long elapsedTimeMillis = System.currentTimeMillis()-start;
        float elapsedTimeSec = elapsedTimeMillis/1000F;
    }

    public void itemStateChanged(ItemEvent ie)
           {
        if (ie.getSource() == chide)
               { // If the check box
            if (ie.getStateChange() == ItemEvent.SELECTED)
                   {
                valeurHide = true;
            }
            else
            {
                        limages.setVisible(true);
                        valeurHide=false;
                    }
            }
            else if (ie.getSource() == cimages)
               { // If the image we want to select from the list
            // A combo selection only moves compt and the unpadded counter label; the image changes
            // when dispChanges next runs.
            compt = cimages.getSelectedIndex();
            nbImages.setText("Image "+ (compt+1) + " of " + imagesdesc.size());

        }
    }

    public void valueChanged(ListSelectionEvent e)
           {

        // The list's selected index becomes the current slide, and dispChanges loads and labels
        // it.
        compt = limages.getSelectedIndex();
        dispChanges();
    }

    public void stateChanged(ChangeEvent ce)
           {
        // Slider changes apply only once the user releases it, converting whole seconds to
        // milliseconds, e.g. 4 gives 4000.
        if (ce.getSource() == delay_seconds) {
            JSlider source = (JSlider)ce.getSource();
            if (!source.getValueIsAdjusting()) {
                delay = source.getValue()*1000;
                timer.setDelay(delay);
                System.out.println("Changed: "+delay);
            }
        }
        else{
                try{
                // Any other source is taken as the spinner; delay and the slide timer both get the
                // new value, and a parse failure leaves both unchanged.
                delay = (int) (Double.parseDouble(delayspinner.getValue().toString())*1000);
            timer.setDelay((int) (Double.parseDouble(delayspinner.getValue().toString())*1000));
        }catch(Exception e){}
            }
    }

    public void mouseClicked(MouseEvent me)
           {
        if (me.getSource()== spImage)
               { //A second click shows the toolbar and the name again
            // Clicks on spImage alternate: the first hides tnom and sets the hide state, the next
            // shows the toolbar and tnom again and resets rePressed for the next pair.
            if (rePressed == false)
                   {
                tnom.setVisible(false);
                rePressed = true;
                valeurHide = true;
            }
            else
            {
                rePressed = true;
                tbar.setVisible(true);
                tnom.setVisible(true);
                rePressed = false;
            }
        }
    }

    public void destroy()
           {
    }
    //Timer that runs the slide show

    public void createTimer()
           {
        // Each tick resets the countdown to the delay in seconds, shows slide compt and then
        // advances it; with three images the ticks show 0, 1 and 2, compt reaches 3, and the
        // following tick stops the timer, leaving Next and Back disabled until Stop.
        timer = new Timer(delay,new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    if (compt < imagessrc.size())
                           {
                        iTimer=delay/1000;
                        dispChanges();
                        compt++;
                    }
                    else
                    {
                            timer.stop();
                        }
                    }
            });
    }

    public void mouseExited(MouseEvent me)
           {
        if(me.getSource() != bnext)
               {
        me.getSource();
    }
    }
    public void mouseReleased(MouseEvent me)
           {

    }
    public void mousePressed(MouseEvent me)
           {

    }
    public void mouseEntered(MouseEvent me)
           {

    }
    public void mouseDragged(MouseEvent md)
           {
        // Keeps the last drag position in x and y.
        x=md.getX();
        y=md.getY();
    }
    public void mouseMoved(MouseEvent md)
           {

    }
    public void keyTyped(KeyEvent ke) { System.out.println(ke.getKeyCode());}
    public void keyPressed(KeyEvent ke) {}
    public void keyReleased(KeyEvent ke) {}
    
  
  // Loads an image in the background and shows it in the zoom panel when done
  class LoadImageWorker extends SwingWorker<Image, Void> {
    /**
     * Image path or URL, resolved against the applet's document base.
     */
    private String file;

    public LoadImageWorker(String file) {
      this.file = file;
      // Calling execute here means creating a worker is enough to start the load, so callers keep
      // no reference to it.
      execute();
    }

    @Override
    protected void done() {
      try {
        // done runs on the event dispatch thread, so zoomImage is updated on that thread; get
        // rethrows a failed load as ExecutionException, which is printed, and zoomImage is not
        // updated.
        zoomImage.setImage(get());
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }

    @Override
    protected Image doInBackground() throws Exception {
      // getImage returns before the data arrives, so MediaTracker's waitForAll blocks this
      // background thread until the image finishes loading or fails.
      Image image = getImage(getDocumentBase(),file);
      MediaTracker tracker = new MediaTracker(Slideshow.this);
      tracker.addImage(image, 1);
      tracker.waitForAll();
      return image;
    }
  }
}
