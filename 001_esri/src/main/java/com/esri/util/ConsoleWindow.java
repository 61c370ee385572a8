/*
 * AWT frame that shows log lines in a read-only text area, with Clear and Close buttons at the
 * bottom right. The one-frame constructor enables window events and calls build then pack, and the
 * no-argument constructor goes through it. Lines arrive through println, setLogLine or setLog. The
 * buttons call back through two small listener classes into clearLog and closeWindow. Closing from
 * the title bar goes through processWindowEvent to cancel.
 */
package com.esri.util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

public class ConsoleWindow extends Frame {  
    /**
     * Ten rows by eighty columns, with only a vertical scroll bar.
     */
    private TextArea textArea = new TextArea("",10,80,TextArea.SCROLLBARS_VERTICAL_ONLY);
    private boolean showThreadName = false;
	private ScrollPane scrollPane;
	private String lineSeparator;
    /**
     * Counts lines added by setLogLine since the last clear; setLog leaves it alone.
     */
    private int lineCount = 0;               
    
    public   ConsoleWindow() {
        this(null);
    }
		public  ConsoleWindow(Frame compGUIFrame, String title, boolean multipleHosts) {

    }
    /**
     * Constructor
     * 
     * @param compGUIFrame 
     */
    public   ConsoleWindow(Frame compGUIFrame)  {                     
	    // Needed for processWindowEvent to receive window events when no listener is registered.
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	    try  {                                
		build();
	        pack();              
	     }                                        
	     catch(Exception e)  {                                                                                                      
                // A failure in build or pack is printed only in debug mode and otherwise ignored.
                if(Global.debug)
                    System.out.println(Resource.formatMessage2("ExceptionInA",
                        e.toString(),"ConsoleWindow Constructor"));
	     }         
    }                                       

    /**
     * Constructor
     * 
     * @param compGUIFrame 
     * @param multipleHosts 
     */
    public  ConsoleWindow(Frame compGUIFrame, boolean multipleHosts) {
        this(compGUIFrame,"ArcIMS Service",multipleHosts);                     
    }

    /**
     * Constructor
     * 
     * @param compGUIFrame 
     * @param title 
     */
    public  ConsoleWindow(Frame compGUIFrame, String title) {
        this(compGUIFrame,title,false);          
    }

    void build() throws Exception  {                                             
	// Read once here, and setLogLine ends each line with it, while the initial text below uses a
	// plain newline.
	lineSeparator = System.getProperty("line.separator");
        Panel panel = new Panel(new BorderLayout());   
	// The area starts with the bundle text for LoggingEnabledKey on its own line, which clearLog
	// and cancel wipe.
	textArea.setText(Resource.getBundleText("LoggingEnabledKey")+"\n");                   
        setLayout(new BorderLayout());                
        setBackground(Color.lightGray);                                          
        textArea.setEditable(false);
	panel.add(textArea,BorderLayout.CENTER);	
        add(panel, BorderLayout.CENTER);           
        Panel bpanel = new Panel(new FlowLayout(FlowLayout.RIGHT, 5, 5));                                       
	Button closeBtn = new Button(Resource.getBundleText("CloseKey"));  
        // Each listener keeps a reference to this frame and forwards clicks to its package-private
        // handlers.
        closeBtn.addActionListener(new ConsoleWindow_closeBtn_actionAdapter(this));                 
	Button clearBtn = new Button(Resource.getBundleText("ClearKey"));	   
	clearBtn.addActionListener(new ConsoleWindow_clearBtn_actionAdapter(this));         
        bpanel.add(clearBtn);
        bpanel.add(closeBtn);
        add(bpanel, BorderLayout.SOUTH);
    }  
      
    void clearLog(ActionEvent e) {           
	textArea.setText("");  
	lineCount = 0;
    }                       

    void closeWindow(ActionEvent e) {           
	// Close only disposes, keeping the text, unlike cancel, which also empties it.
	dispose();    
    }                       
           
    /**
     * 	
     * Method - setLog
     * 
     * @param String line 
     */
    public void setLog(String line) {  
	// Appends without a line separator and without counting, so several setLog calls build one
	// line; a null shows as the word null.
	if (line == null)
	    textArea.append("null");
	else
        textArea.append(line);    
    }                              
                                      
    /**
     * 	
     * Method - setLogLine
     * 
     * @param String line 
     */
    public void setLogLine(String line) {     
	// Once more than 100 lines are counted the area is emptied before appending. Calls 1 to 101
	// raise the count to 101, and call 102 clears the area and resets the count to 0 while still
	// appending its own line.
	if(lineCount > 100) {
	   textArea.setText("");
	   lineCount = 0;
        } else {
	   lineCount++;
        }
	// After setLogId(true) each line is prefixed by the calling thread's name and "> ".
	if(showThreadName){
            textArea.append(Thread.currentThread().getName()+"> "+line + lineSeparator);
            return;
	}
        textArea.append(line + lineSeparator);
    }      
    
    /**
     * 	
     * Method - setLogId   
     * 
     * @param boolean showThreadName
     */         
     public void setLogId(boolean showThreadName){
	     this.showThreadName = showThreadName;
     }                                                  

    /**
     * 	
     * Method - println
     * 
     * @param String line 
     */           
     public void println(String line) {
	     // A pending interrupt (the scavenger's wake-up) makes the text area's lock throw an Error
	     // that ends the thread; it is held back while the line is written.
	     boolean interrupted = Thread.interrupted();
	     setLogLine(line);
	     // The status is restored only after the text area is updated, so the caller's own
	     // interrupt checks still see it.
	     if (interrupted)
	         Thread.currentThread().interrupt();
     }                                                                 
      
    /**
     * 	
     * Method - processWindowEvent
     * 
     * @param WindowEvent e 
     */                                          
    protected  void processWindowEvent(WindowEvent e) {
        // Closing from the title bar clears and disposes through cancel before the default
        // handling runs.
        if (e.getID() ==  WindowEvent.WINDOW_CLOSING ){
            cancel();
        }
        super.processWindowEvent(e);
    }
   /**
     * 	
     * Method - isOpen
     * 
     */                                          
    public  boolean isOpen() {
        // Reports visibility, which setDebugMessageDestination checks before writing the
        // application name.
        return this.isVisible();
    }
   /**
     * 	
     * Method - cancel
     * 
     */                                          
    public void cancel() {
	// Used by title-bar closing and by setDebugMessageDestination; empties the text before
	// disposing the frame.
	textArea.setText("");
        dispose();
    }


}

/**
 * Forwards Clear button clicks to the owning window's clearLog.
 */
class ConsoleWindow_clearBtn_actionAdapter implements java.awt.event.ActionListener 
{                                                                            
	ConsoleWindow adaptee;  
	
	/**
	 * Constructor                                        
	 * 
	 * @param adaptee 
	 */                                              
	ConsoleWindow_clearBtn_actionAdapter(ConsoleWindow adaptee) 
	{                               
		this.adaptee = adaptee;
	} 
	/**
	 * Override
	 * 
	 * @param ActionEvent e 
	 */                                          

    public void actionPerformed(ActionEvent e) 
	{                         
    		adaptee.clearLog(e);
    }       //end
}
/**
 * Forwards Close button clicks to the owning window's closeWindow.
 */
class ConsoleWindow_closeBtn_actionAdapter implements java.awt.event.ActionListener 
{                                                                            
	ConsoleWindow adaptee;  
	
	/**
	 * Constructor                                        
	 * 
	 * @param adaptee 
	 */                                              
	ConsoleWindow_closeBtn_actionAdapter(ConsoleWindow adaptee) 
	{                               
		this.adaptee = adaptee;
	} 
	/**
	 * Override
	 * 
	 * @param ActionEvent e 
	 */                                          

    public void actionPerformed(ActionEvent e) 
	{                         
    	adaptee.closeWindow(e);
    }       //end
}
