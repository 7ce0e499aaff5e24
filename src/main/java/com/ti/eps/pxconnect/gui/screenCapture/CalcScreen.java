/*
 * Shows a captured screen image as a Swing label, re-rendering it at the current zoom with a white
 * margin and a frame whenever the image, zoom or frame settings change. setScreenShot stores the
 * image and calls displayScreen, which calls renderScreen and installs the result as the label's
 * icon. The same rendering is placed on the system clipboard and used as the payload when a drag
 * gesture starts. A static counter shared by every instance numbers the default names, and an
 * "Selected Screen Shot" action event from another instance clears this one's selection.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The mouse, key and focus handlers here are empty and are not attached by the constructor;
 * addListeners attaches them, and subclasses override them.
 */
public class CalcScreen extends JLabel  implements MouseListener, KeyListener, FocusListener , ActionListener, DragGestureListener, DragSourceListener   {
    /**
     * m_screen is the source image at natural size; m_screenRendered is the last zoomed, framed
     * copy shown as the icon.
     */
    protected BufferedImage m_screen,m_screenRendered;
    protected double zoomfactor = 1.0;
    protected DragSource dragSource = new DragSource();
    protected DragGestureRecognizer recognizer;
    protected Color m_colorBorder = Color.black;
    protected Color m_selectedColor=Color.RED;
    protected int m_widthBorder = 1;

    /**
     * Selection flag read by displayScreen in subclasses and cleared when another instance
     * announces its selection.
     */
    boolean f_selected = false;

    private String DefaultName="";
    private String  ScreenShotName="";
    private String GivenName="";
    private String FilePath="";
    private final int MAX_CHARACTER_NUMBER=35;
    /**
     * Shared by all instances, so each setDefaultName call anywhere takes the next number.
     */
    static int index=1;
    private boolean saved=false;

    protected Clipboard clipboard = getToolkit().getSystemClipboard();

    public CalcScreen(BufferedImage bi)
    {
        Init(bi);
    }    
    /**
     * The drag recognizer is created before setScreenShot, so this label is a drag source as soon
     * as the first image is shown; an overriding setScreenShot runs here, inside the constructor,
     * before subclass field initializers.
     */
    protected void Init(BufferedImage scr)
    {
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setBackground(Color.blue);
        
        setFocusable(true);
        recognizer = dragSource.createDefaultDragGestureRecognizer(this,
                        DnDConstants.ACTION_COPY_OR_MOVE, this);
        
        setScreenShot(scr);
        setFocusable(true);
    }

    /**
     * The canvas is the zoomed size plus twice the frame width plus 4 pixels of margin, filled
     * white; example: 100x50 at zoom 2 with width 1 gives a 206x106 canvas, a frame rectangle at
     * (0,0) of 205x105 (1/2 is 0 in integer division), and the image drawn at (3,3). With width 0
     * the op creates its own scaled image. The new canvas copies scr.getType(), which
     * BufferedImage rejects for TYPE_CUSTOM.
     */
    public BufferedImage renderScreen(BufferedImage scr)
    {
        int width = (int) (scr.getWidth() * getZoomfactor());
        int height = (int) (scr.getHeight() * getZoomfactor());
        AffineTransform at = new AffineTransform();
        at.scale(zoomfactor, zoomfactor);

        BufferedImage biNew;
        BufferedImageOp biop = new AffineTransformOp(at,
                AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        if (m_widthBorder > 0)
        {
            int offset_x = 0;
            int offset_y = 0;
            biNew = new BufferedImage(width + m_widthBorder * 2+4,
                    height + m_widthBorder * 2+4, scr.getType());
            Graphics2D grph = biNew.createGraphics();
            grph.setColor(Color.white);
            grph.fill(new Rectangle2D.Double(0, 0, biNew.getWidth(), biNew.getHeight()));
            Rectangle2D rect =
                  new Rectangle2D.Double(m_widthBorder / 2,
                                         m_widthBorder / 2, width+m_widthBorder + 4, height+m_widthBorder +4);
            grph.setStroke(new BasicStroke(m_widthBorder));
            grph.setColor(m_colorBorder);
            grph.draw(rect);
            offset_x=2;
            offset_y=2;

            grph.drawImage(scr, biop, m_widthBorder+offset_x, m_widthBorder+offset_y);

            grph.dispose();
        }else
            biNew= biop.filter(scr, null);

        return biNew;
    }
    /**
     * Guarded by the synchronized accessors so another thread can see whether setScreenShot is
     * still rendering.
     */
    private boolean m_busy = false;
    public synchronized void setBusy(boolean busy)
    {
        m_busy=busy;
    }
    public synchronized boolean isBusy()
    {
        return m_busy;
    }
    public void setScreenShot(BufferedImage scr)
    {
        setBusy(true);
        // A null image is replaced by a blank 25x15 white one, so rendering and drags always have
        // something to draw.
        if (scr == null)
        {
            scr = new BufferedImage(25,15,BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D grph = scr.createGraphics();
            grph.setColor(Color.white);
            grph.fill(new Rectangle2D.Double(0, 0, scr.getWidth(), scr.getHeight()));

            grph.dispose();
        }
        m_screen=scr;
        displayScreen();
        setBusy(false);
    }

    public BufferedImage getScreenShot()
    {
        return m_screen;
    }
    /**
     * Always renders again from m_screen, so the zoom and frame setters below take effect at once;
     * the white line border is replaced in subclasses.
     */
    public void displayScreen()
    {
        m_screenRendered = renderScreen(m_screen); 
        setIcon(new ImageIcon(m_screenRendered));
        setBorder(BorderFactory.createLineBorder(Color.WHITE));
    }
    /**
     * Single selection: when another instance broadcasts "Selected Screen Shot", this one drops
     * its flag and redraws; an event from itself is ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd= e.getActionCommand();

        if("Selected Screen Shot".equals(cmd))
        {
            Object tempObj=e.getSource(); 
            if(tempObj instanceof CalcScreen)
            {
                CalcScreen tempScreen=(CalcScreen)tempObj;
                if(this != tempScreen)
                {               
                   if(f_selected)
                   {                        
                       f_selected = false;  
                       displayScreen();
                   }                    
                }
            }            
        }
    }

    /**
     * The same transferable both fills the system clipboard and is handed to the drag, with this
     * object as its drag-source listener, whose callbacks do nothing.
     */
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        BufferedImage bi = renderScreen(m_screen);
        ImageSelection imageSelection = new ImageSelection(bi);

        clipboard.setContents(imageSelection, imageSelection);

        dragGestureEvent.startDrag(DragSource.DefaultCopyDrop, imageSelection, this);

    }

    public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {

    }

    public void dragOver(DragSourceDragEvent dragSourceDragEvent) {

    }

    public void dropActionChanged(DragSourceDragEvent dropTargetDragEvent) {

        if (dropTargetDragEvent.getDropAction() == 0)
        {
        }
    }

    public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
    }

    public void dragExit(DragSourceEvent dragSourceEvent) {
    }
    public void setZoomfactor(double zoomfactor)
    {
        this.zoomfactor = zoomfactor;
        displayScreen();
    }

    public double getZoomfactor()
    {
        return zoomfactor;
    }
    public void setBorderWidth(int widthBorder)
    {
        m_widthBorder = widthBorder;
        displayScreen();
    }
    public void setBorderColor(Color colorBorder)
    {
        m_colorBorder = colorBorder;
        displayScreen();
    }
    public Color getBorderColor()
    {
        return m_colorBorder ;
    }

    public void keyPressed(KeyEvent e)
    {

    }
    public void keyTyped(KeyEvent e)
    {
    }
    public void keyReleased(KeyEvent e)
    {
    }

    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    public void focusGained(FocusEvent e){}
    public void focusLost(FocusEvent e){}

    public void addListeners()
    {
        addMouseListener(this);
        addKeyListener(this);
        addFocusListener(this);
    }
    public void removeListeners()
    {
        removeMouseListener(this);
        removeKeyListener(this);
        removeFocusListener(this);
    }

  /**
   * The counter is padded to three digits, so index 7 gives "007" and 42 gives "042"; from 1000 on
   * no padding is added. The name is the current date in MM-dd-yyyy, the given text and the
   * number, separated by spaces.
   */
  public void setDefaultName(String defaultName) {
    String number=Integer.toString(index);
    
    if(number.length()==1)
        number="00"+number;
    else if(number.length()==2)
        number="0"+number;

    DefaultName=getStrDate()+" "+defaultName+" "+number;
    ScreenShotName="Image"+number; 
    index++;    

  }
  
  public String getScreenShotName() { return ScreenShotName;     }

  public static String getStrDate() {
      Calendar currentDate = Calendar.getInstance();
      SimpleDateFormat formatter= new SimpleDateFormat("MM-dd-yyyy");
      return formatter.format(currentDate.getTime());
  }

  public String getDefaultName() {   return DefaultName;    }

  /**
   * Drops a trailing extension only when the dot is neither first nor last: "shot.png" gives
   * "shot", while ".png" and "shot." stay as they are. Anything longer than 35 characters is cut
   * to 35 and ends with "...", so the result is at most 38. givenName must not be null.
   */
  public void setGivenName(String givenName) {
     String title=givenName;
     String title_no_ext=null;
     int i = title.lastIndexOf('.');
     if (i > 0 && i < title.length() - 1) {    title_no_ext = title.substring(0, i); }
     else {            title_no_ext=title; }

    if(title_no_ext.length()>MAX_CHARACTER_NUMBER)
    {
        title_no_ext=title_no_ext.substring(0, MAX_CHARACTER_NUMBER);
        title_no_ext=title_no_ext+"...";
    }  
    
    GivenName    = title_no_ext;
  }
  public String getGivenName() { return GivenName;    }
  public String getFileNamePath() { return FilePath;    }

  public void setFileNamePath(String filepath) {   FilePath=filepath;    }

  public void setSaved(boolean saved) {        this.saved=saved;     }
  public boolean isSaved() {        return saved;    }
    


}
