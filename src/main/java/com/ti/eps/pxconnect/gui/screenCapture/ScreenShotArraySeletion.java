/*
 * Carries several screenshot images to the clipboard or a drop target as HTML. The constructor
 * keeps a copy of the image array and finds the system temporary folder; when a receiver asks for
 * the HTML flavor, each image is written there as a PNG file and the returned HTML holds one img
 * tag per file path.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ScreenShotArraySeletion implements Transferable,ClipboardOwner {
    protected BufferedImage[] imageArray;
    private static final Logger LOG = Logger.getLogger(ScreenShotArraySeletion.class.getName());

    private final DataFlavor htmlFlavor = new DataFlavor("text/html; class=java.io.InputStream", "Html text");

    File systemTempDir=null;
    /**
     * The temporary folder is found by creating a temporary file and taking its parent, then
     * deleting the file; if creation fails, the java.io.tmpdir property is used instead.
     */
    public ScreenShotArraySeletion(BufferedImage[] image)
    {
        if(image!=null)
        {
            // clone copies the array only, not the images it refers to.
            imageArray= image.clone();
        }

        File tempFile=null;
        try {
            tempFile=File.createTempFile("tempemulatorfile", "");
        } catch (IOException ioe) {
            LOG.log(Level.SEVERE, ioe.getMessage(), ioe);
            // the folder it would have been made in
            systemTempDir=new File(System.getProperty("java.io.tmpdir"));
            return;
        }
        systemTempDir=new File(tempFile.getParent());

        tempFile.delete();        
    }

    /**
     * The files are named screenshot0.png, screenshot1.png and so on, so each request overwrites
     * those from the previous one. Paths are inserted into the src attribute as plain paths, and
     * the HTML is returned as a UTF-8 byte stream.
     */
    @Override
    public Object getTransferData(DataFlavor dataFlavor)
        throws UnsupportedFlavorException, IOException
    {        
        if (dataFlavor.equals(htmlFlavor))
        {
            int len=imageArray.length;
            String[] name=new String[len];
            String file_name_list="";
            for(int i=0;i<len;i++)
            {
                String filename=  systemTempDir.getPath()+File.separator+"screenshot"+i+".png";

                saveImageToFile(imageArray[i], filename);
                name[i]="<img src=\""+filename+"\" alt=\"Border\" align=\"bottom\"/>";
                file_name_list+=name[i];
            }
            String s="<html>"+file_name_list+"</html>";
            return new ByteArrayInputStream(s.getBytes("UTF-8"));  
        }
        throw new UnsupportedFlavorException(htmlFlavor);

    }
  /**
   * A write failure is logged rather than thrown, so the other images are still written and the
   * HTML is still built.
   */
  public boolean saveImageToFile(BufferedImage img, String fname)
  {
      try {

          File jfile = new File(fname);

          ImageIO.write(img, "png", jfile);  
      } catch (IOException ex) {
          LOG.log(Level.SEVERE, ex.getMessage(),ex);
     }

      return true;
  }

    @Override
    public DataFlavor[] getTransferDataFlavors() 
    {
        return new DataFlavor[] {htmlFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor dataFlavor)
    {
        return htmlFlavor.equals(dataFlavor);
    }

    /**
     * Nothing is done when another owner replaces the clipboard contents.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        
    }


}
