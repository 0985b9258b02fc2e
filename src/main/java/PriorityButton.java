/*
 * Draws an 18 by 18 pixel AWT button showing a filled triangle with a stem bent to the right,
 * double-buffered through an offscreen image. Pressing paints the shape gray; releasing restores
 * the lighter colour and, if visible, delivers an ACTION_EVENT through the AWT 1.0 event model.
 * When not visible only the background is drawn and no action is sent.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

public class PriorityButton extends Canvas{
    private Polygon triangle;
    private Color bcolor;
    private String name;
    private boolean up=true,visible;
    
    private static final int WIDTH=18, HEIGHT=18,INSET=2;
    
    private Image offscreenImage;
    private Graphics offscreen=null;

    
    public PriorityButton(Color bcolor, boolean visible){
        this.bcolor=bcolor;
        this.visible=visible;
        
        triangle=new Polygon();
        triangle.addPoint(9,2);
        triangle.addPoint(2,9);
        triangle.addPoint(16,9);
        
        resize(WIDTH,HEIGHT);
    }
    
    public String getName(){
        return name;
    }
    
    public void setName(String name){
        this.name=name;
    }
    
    public void update(Graphics g){
        // The buffer is made on first paint, since createImage returns null until the component is
        // displayable.
        if(offscreen==null){
            offscreenImage=createImage(WIDTH,HEIGHT);
            offscreen=offscreenImage.getGraphics();}
        
        //clear the screen
        offscreen.setColor(bcolor);
        offscreen.fillRect(0,0,WIDTH,HEIGHT);
        
        //draw the button
        if(up)
            offscreen.setColor(new Color(170,170,204));
        else
            offscreen.setColor(Color.gray);

        if(visible){
            offscreen.fillPolygon(triangle);
            offscreen.fillRect(8, 9, 2, 7);
            offscreen.fillRect(8, 14, 6, 2);
        }

        //draw to screen
        g.drawImage(offscreenImage,0,0,this);
    }
    
    public  void paint(Graphics g){
        update(g);
    }
    
    public boolean mouseDown(Event e, int x, int y){
        if(e.target==this){
            up=false;
            repaint();
            return true;
        }
        return false;
    }
    
    public boolean mouseUp(Event e, int x, int y){
        if(e.target==this){
            up=true;
            repaint();
            if(visible){
                deliverEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key,
                e.modifiers, null));
            }
            // Returning true marks the event as handled.
            return true;
        }
        return false;
    }
}
