/*
 * Extends the captured-screen label with selection behaviour inside a window of many screenshots,
 * which it reaches through singleScreenCapture once setSingleScreenCapture attaches it. Mouse
 * presses, releases and clicks translate plain, Ctrl/Command, Shift and right-button gestures into
 * selected, ctrlSelected or shiftSelected, which update the flag, tell the window, and redraw a
 * red outline. Selection changes are announced as action events on the window's sources, and each
 * attached screenshot listens to them to clear or set its own flag. Copy and drag send either this
 * image alone or, when several are selected in the multi-image view, all selected images as HTML.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;

public class ScreenShot extends CalcScreen implements KeyListener {
    ScreenShotWindow singleScreenCapture=null;
  static int index=1;
  static final int SELECTED_BORDER_THICKNESS=2;
  protected Clipboard clipboard = getToolkit().getSystemClipboard();

    public ScreenShot(BufferedImage bi) {
        super(bi);
    }

    /**
     * super.setScreenShot renders from scr first; m_screen is then replaced by the value returned
     * from BufferedImageUtil.copy.
     */
    @Override
   public  void setScreenShot(BufferedImage scr) {
        super.setScreenShot(scr);
        m_screen=BufferedImageUtil.copy(scr);

    }

    /**
     * The outline is red only when selected and attached to a window; it is a 1-pixel line around
     * 2 pixels of empty padding. This also runs during construction, when singleScreenCapture is
     * still null.
     */
    @Override
   public void displayScreen() {
        super.displayScreen();
        Color color=Color.WHITE;

        if(f_selected && singleScreenCapture!=null)
                color=Color.RED;

        CompoundBorder comp=new CompoundBorder(BorderFactory.createLineBorder(color) ,BorderFactory.createEmptyBorder(SELECTED_BORDER_THICKNESS,SELECTED_BORDER_THICKNESS,SELECTED_BORDER_THICKNESS,SELECTED_BORDER_THICKNESS));
        setBorder(comp);
        
    }
    
  /**
   * A white frame is invisible against the white margin that renderScreen paints; each setter
   * re-renders, so the image is drawn twice.
   */
  public void noBorder() {
    setBorderWidth(1);
    setBorderColor(Color.white);
    repaint();    
  }

  public void addBorder() {
    setBorderWidth(1);
    setBorderColor(Color.black);     
    repaint();    
    
    
  }

    /**
     * super handles deselection on "Selected Screen Shot"; the shift event selects this one only
     * if the window reports it inside the selected range. Every attached screenshot requests focus
     * on each event it receives.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        requestFocusInWindow();
        
        super.actionPerformed(e);
        String cmd= e.getActionCommand();
        if ("Shift Selected Screen Shot For ScreenShot".equals(cmd))
        {
            if(singleScreenCapture!=null && singleScreenCapture.isScreenShotInSelectedRange(this))
            {
                if(!f_selected)
                {
                    f_selected=true;
                }
                displayScreen();
            }
        }
    }
  /**
   * With more than one selection outside single view, all selected images go out as HTML;
   * otherwise only this screenshot, zoomed and framed. The wait cursor is shown on the window
   * while the data is prepared.
   */
  public void CopyToClipboard(){
    if(singleScreenCapture!=null){
        singleScreenCapture.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(singleScreenCapture.getSelectedScreenShots().length>1 && !singleScreenCapture.IsSingleView())
        {            
            ScreenShotArraySeletion imageSelection =createScreenShotArrayImageFromSelectedScreenShots();
            clipboard.setContents(imageSelection, imageSelection);
        }
        else
        {
            BufferedImage bi = renderScreen(m_screen);
            ImageSelection imageSelection = new ImageSelection(bi);
            clipboard.setContents(imageSelection, imageSelection);
        }
        singleScreenCapture.setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * Uses the stored images at natural size, without zoom or frame, in the order the window returns
   * them.
   */
  ScreenShotArraySeletion createScreenShotArrayImageFromSelectedScreenShots() {
               
            ScreenShot selectedScreenShots[]=singleScreenCapture.getSelectedScreenShots();                    
            
            int len=selectedScreenShots.length;
            BufferedImage selectedImg[]=new BufferedImage[len];
            for(int i=0;i<len;i++)    
                selectedImg[i]=selectedScreenShots[i].getScreenShot();

            return new ScreenShotArraySeletion(selectedImg);

  }

    /**
     * The multi-image drag is used only if this screenshot is itself selected; unlike the
     * single-image path in CalcScreen, it does not also fill the clipboard.
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

        if(singleScreenCapture!=null && !singleScreenCapture.IsSingleView() && f_selected && singleScreenCapture.getSelectedScreenShots().length>1)
        {
            ScreenShotArraySeletion imageSelection =createScreenShotArrayImageFromSelectedScreenShots();

            dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,  imageSelection, this);
            
        }else
            super.dragGestureRecognized(dragGestureEvent);
    }


    /**
     * Left, Right, Home and End navigate in both views; Up, Down, Page Up and Page Down only in
     * the multi-image view.
     */
    @Override
    public void keyPressed(KeyEvent e)
    {

        if(singleScreenCapture==null)
            return;

        if(e.getKeyCode()==KeyEvent.VK_RIGHT)
            singleScreenCapture.next();
        if(e.getKeyCode()==KeyEvent.VK_LEFT)
            singleScreenCapture.prev();

        if(e.getKeyCode()==KeyEvent.VK_HOME)
            singleScreenCapture.home();
        if(e.getKeyCode()==KeyEvent.VK_END)
            singleScreenCapture.end();

        if(!singleScreenCapture.IsSingleView())
        {
            if(e.getKeyCode()==KeyEvent.VK_DOWN)
                singleScreenCapture.down();
            if(e.getKeyCode()==KeyEvent.VK_UP)
                singleScreenCapture.up();
            if(e.getKeyCode()==KeyEvent.VK_PAGE_DOWN)
                singleScreenCapture.pgDown();
            if(e.getKeyCode()==KeyEvent.VK_PAGE_UP)
                singleScreenCapture.pgUp();
                       
        }
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }
    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Ctrl (Command on Mac) toggles this screenshot; on other platforms a right press selects it
     * only if it is not already selected, so an existing multi-selection survives opening the
     * menu; Shift extends the range. Presses are ignored in single view. The Mac popup is shown on
     * press, others on release, matching where each platform reports the popup trigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {


      if(singleScreenCapture!=null && singleScreenCapture.IsSingleView())
        return;

      int modifiers =  e.getModifiers();

      int ctrlOrCommand = ( PlatformManagement.isMac() ? InputEvent.META_MASK :
              InputEvent.CTRL_MASK );
      if ( ((modifiers & ctrlOrCommand) != 0) && !e.isPopupTrigger())
      {
          ctrlSelected();
      }else if (!PlatformManagement.isMac() && (modifiers&InputEvent.BUTTON3_MASK)== InputEvent.BUTTON3_MASK) {
          if(!f_selected)
            selected();
      }
      else if((modifiers&InputEvent.SHIFT_MASK)!=0)
      {
          shiftSelected();
      }

      if(e.isPopupTrigger() && PlatformManagement.isMac())
        this.getComponentPopupMenu().show(this, e.getX()+2, e.getY());

        

    }


    /**
     * A release with no Ctrl/Command, no Shift, no popup trigger and no visible menu selects this
     * screenshot alone.
     */
    @Override
    public  void mouseReleased(MouseEvent e)
    {

        super.mouseReleased(e);

        int modifiers =  e.getModifiers();
        int ctrlOrCommand = ( PlatformManagement.isMac() ? InputEvent.META_MASK :
              InputEvent.CTRL_MASK );
      if(!e.isPopupTrigger() && (modifiers & ctrlOrCommand) == 0 &&
              (modifiers & InputEvent.SHIFT_MASK) == 0 && !this.getComponentPopupMenu().isVisible())
          selected();

      if(e.isPopupTrigger() && !PlatformManagement.isMac())
        this.getComponentPopupMenu().show(this, e.getX()+2, e.getY());


    }



    /**
     * On Mac, a Command click without the button-1 flag, or a Ctrl click (the Mac context click),
     * selects an unselected screenshot. Elsewhere ctrlOnMac is 0, so the second branch never
     * matches.
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        if(singleScreenCapture!=null && singleScreenCapture.IsSingleView())
            return;

        int modifiers =  e.getModifiers();
        int ctrlOnMac =  PlatformManagement.isMac() ? InputEvent.CTRL_MASK : 0 ;
        if( PlatformManagement.isMac() && ((modifiers & InputEvent.META_MASK) == InputEvent.META_MASK )  &&   ((modifiers & InputEvent.BUTTON1_MASK) == 0))
        {
          if(!f_selected)
            selected();
        }
        else if((modifiers & (ctrlOnMac) ) != 0  && !f_selected)
            selected();

    }

  /**
   * Requires an attached window, which is used before any null check. If this is the window's
   * primary selection, the previous selected screenshot becomes primary before this one is
   * cleared. Afterwards the GUI state is 0, 1 or 2 for none, one or several selected.
   */
  public void ctrlSelected() {

      singleScreenCapture.updateNavigationState();

     if(f_selected)
     {
         if (equals(singleScreenCapture.getSelectedScreenShot()))
         {
             ScreenShot ss=FindNextSelectedScreenShot(this);
             if (ss!= null)
             {
                singleScreenCapture.setSelectedScreenShot(ss);
                ss.updateAddOrRemoveBorderBtnMenuBySelectedScreenShot();
                if(singleScreenCapture!=null)
                    singleScreenCapture.ctrlSelectedScreenShotSourceForCaptureWnd.fireActionPerformed(new ActionEvent(ss, 0, "Ctrl Selected Screen Shot For Capture Wnd"));
                f_selected = false;
             }
             else
                 f_selected = false;

         }
         else
             f_selected = false;

         if(singleScreenCapture.numSelectedScreens()==0)
             singleScreenCapture.updateGUIState(0);
         else if(singleScreenCapture.numSelectedScreens()==1)
         {
             singleScreenCapture.updateGUIState(1);
         }
         else
            singleScreenCapture.updateGUIState(2);
     }
     else
     {
        f_selected = true;
        singleScreenCapture.setSelectedScreenShot(this);
        updateAddOrRemoveBorderBtnMenuBySelectedScreenShot();
        if(singleScreenCapture!=null)
            singleScreenCapture.ctrlSelectedScreenShotSourceForCaptureWnd.fireActionPerformed(new ActionEvent(this, 0, "Ctrl Selected Screen Shot For Capture Wnd"));
        singleScreenCapture.updateGUIState(1);
     }
     displayScreen();

  }

  /**
   * Returns the entry before the given one, wrapping to the last: for selections [A, B, C], A
   * gives C and C gives B. One selection or a screenshot not in the list gives null.
   */
  public ScreenShot FindNextSelectedScreenShot(ScreenShot current_selected_screenshot) {

            ScreenShot sss[]=singleScreenCapture.getSelectedScreenShots();
            if(sss.length==1)
                return null;
            
            for (int i = 0; i < sss.length; i++)
            {
                ScreenShot ss=sss[i];
                if (ss.equals(current_selected_screenshot))
                {
                    if (i > 0)
                        return sss[i - 1];
                    else
                        return sss[sss.length - 1];

                }
            }
      return null;
  }

  /**
   * Without a current selection there is no range start, so this falls back to a plain selection;
   * otherwise the window is told with this as the source.
   */
  public void shiftSelected() {

      if(singleScreenCapture!=null )
      {
          if(singleScreenCapture.getSelectedScreenShot()==null)
          {
              selected();
              return;
          }

          singleScreenCapture.updateNavigationState();

          singleScreenCapture.shiftSelectedScreenShotSourceForCaptureWnd.fireActionPerformed(new ActionEvent(this, 0, "Shift Selected Screen Shot For Capture Wnd"));
      }
  }

  /**
   * The flag is set before the null check, so a detached screenshot still becomes selected but
   * does not redraw. The window records this selection before the broadcast, and the broadcast
   * makes other listeners clear their flags.
   */
  public void selected() {
    f_selected = true;    
      if(singleScreenCapture==null)
      return;

      singleScreenCapture.updateNavigationState();
      
      singleScreenCapture.setSelectedScreenShot(this);     
      singleScreenCapture.selectedScreenShotSource.fireActionPerformed(new ActionEvent(this, 0, "Selected Screen Shot"));         
      
      updateAddOrRemoveBorderBtnMenuBySelectedScreenShot();
      
      displayScreen();
  }

  /**
   * Colors are compared by reference with the Color constants: white passes true, black passes
   * false, and any other color changes nothing.
   */
  public void updateAddOrRemoveBorderBtnMenuBySelectedScreenShot() {
    
      if((m_colorBorder==Color.white) || (m_colorBorder==Color.WHITE))
        {   if(singleScreenCapture!=null)  singleScreenCapture.toggleDisplayAddOrRemoveBorderBtnMenu(true);    }
       else if((m_colorBorder==Color.black) || (m_colorBorder==Color.BLACK))
                 { if(singleScreenCapture!=null) singleScreenCapture.toggleDisplayAddOrRemoveBorderBtnMenu(false);  }
      
  }

  /**
   * Only the first window is kept; later calls are ignored, so this object is never registered
   * twice on the window's event sources.
   */
  public void setSingleScreenCapture(ScreenShotWindow ssc) {
      if(singleScreenCapture==null)
      {
          singleScreenCapture=ssc;
          singleScreenCapture.selectedScreenShotSource.addActionListener(this);
          singleScreenCapture.shiftSelectedScreenShotSourceForScreenShot.addActionListener(this);
      }
  }
    public boolean isFocuseable()
    {
        return true;
    }
}
