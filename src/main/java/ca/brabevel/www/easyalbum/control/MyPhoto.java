/*
 * Swing search window with a text field, a Find button, a list of photo paths and a ZoomImageBS
 * view. Pressing Find, or Enter through the default button, clears the list and runs getCount.
 * getCount queries the photo table for rows whose description contains the typed text and adds
 * each row's path to the list and to array. Selecting a list entry hands that file to the zoom
 * view from a SwingWorker, and a double left click on the view shows or hides the list. getCount
 * and MyPics read the static fields, so a MyPhoto must be built before either runs.
 */
package ca.brabevel.www.easyalbum.control;

import ca.brabevel.www.easyalbum.sql.CreateConnection;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class MyPhoto extends JPanel implements ActionListener,ListSelectionListener,MouseListener{

	static JFrame frame;
	static DefaultTableModel model; 
	static JTextField tfield;
	static JButton button;
	/**
	 * Headings in the same order as the photo table columns id, title, path and description.
	 */
	String[] columns = new String[] {
            "id", "Title", "Path", "Description"
        };
	
	static DefaultListModel listModel;
	JList list;
	/**
	 * getCount only appends here, so paths from earlier searches stay after the list is cleared.
	 */
	static ArrayList<String> array = new ArrayList<String>();
	static ZoomImageBS zoomImage;
	JScrollPane sp;
	
    public MyPhoto() {
        // Row 0 holds the field and the button; row 1 holds the list in column 0 and the image in
        // column 1.
        super(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();

    	tfield = new JTextField(20);
        button = new JButton("Find"); 
        button.addActionListener(this);
        
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        // RELATIVE makes the field the next-to-last cell of its row, and the button's REMAINDER
        // then closes the row.
        c.gridwidth = GridBagConstraints.RELATIVE;
        add(tfield, c);
        
        c.gridx = 1;
        c.gridy = 0;
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(button, c);
    	
        c.gridx = 1;
        c.gridy = 1;
        // Weights of 1 and fill BOTH give the image all extra space when the window is resized.
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;    
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setDragEnabled(true);
        list.addListSelectionListener(this);
        // A fixed cell width keeps the list column from growing with long paths.
        list.setFixedCellWidth(200);
              
        zoomImage = new ZoomImageBS("");
        zoomImage.addMouseListener(this);
        
        add(zoomImage,c);
        
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        c.weighty = 0;
        // With a weight of 0 and VERTICAL fill, the list stretches in height only.
        c.fill = GridBagConstraints.VERTICAL;
        c.anchor = GridBagConstraints.WEST;
        sp = new JScrollPane(list);
        add(sp, c);
        
    }
   
    public static void main(String[] args) {
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
    
    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    static void createAndShowGUI() {

        frame = new JFrame("MyPhoto");
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        MyPhoto mp = new MyPhoto();
        mp.setOpaque(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(mp);
        // button is static and is set by the constructor above, so this must come after
        // construction; it makes Enter in the field trigger Find.
        button.getRootPane().setDefaultButton(button); 
        frame.setSize(640, 480);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        
    }
    
    
    public JTable createTable() {
    	JTable table = new JTable();
    	// Every cell reports itself as not editable, so the table is read-only.
    	model = new DefaultTableModel() {
            
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        };
    	
    	 table.setModel(model);
         model.setColumnIdentifiers(columns);
          
        return table;
    }
    
    
    @Override
	public void actionPerformed(ActionEvent e) {
    	
    	// Cleared first so that the list shows only the current search's results.
    	listModel.clear();
    	getCount();
    	
    }
    
    /**
     * Returns the number of matching rows. Typing "net" gives the pattern "%net%"; empty text
     * gives "%%", which matches every non-null description.
     */
    public static int getCount() {
		int count = 0;
		
		try {
			CreateConnection.Connect();
			String sql = "select * from photo where description like ?";
			System.out.println(sql);
			
			PreparedStatement stmt = CreateConnection.getConnection().prepareStatement(sql);
			stmt.setString(1, "%"+tfield.getText()+"%");
			ResultSet rs = stmt.executeQuery();
			
			Object[] objects = new Object[4];
			
			while (rs.next()) {
			
				for (int i = 0; i < 4; i++) {					
					// JDBC columns count from 1, so i == 2 reads column 3, the path.
					if(i == 2){
						array.add(rs.getString(i+1));
						listModel.addElement(rs.getString(i+1));
						System.out.println("2: "+rs.getString(i+1));	
					}
					
					objects[i] = rs.getObject(i + 1);
					
				}
				
				count++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}
    
    
	@Override
	public void valueChanged(ListSelectionEvent e) {
	       
		// Acts only once the selection settles, so dragging across entries does not load each one
		// on the way.
		if(e.getValueIsAdjusting()==false){	
			
			try{
		        int index = list.getSelectedIndex();
				if(index>=0){
				File file = new File((String)listModel.get(index));
		        try {
	        		final File file2 = file;
		            SwingWorker worker = new SwingWorker() {
	                    public Object construct() {
	                    	return null;
	                    }

						@Override
						protected Object doInBackground() throws Exception {
							// setImage runs on the worker thread rather than the event dispatch
							// thread.
							zoomImage.setImage(file2);
							return null;
						}
		            };
		            worker.execute();
		        } catch (Exception ae) {
		        }
				}
		    } catch (Exception ae) {
	            ae.printStackTrace();
	         }
        }
		
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
			
		// Double left click toggles the list panel
		boolean fin =  ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0);
        boolean b2 = (e.getClickCount() == 2);
        
		if(fin & b2) {
			if(sp.isVisible()){
				sp.setVisible(false);
				// Repaints so the area the list covered is redrawn.
				this.repaint(); 				
			}
			else{
				sp.setVisible(true);
			}	
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}


}
