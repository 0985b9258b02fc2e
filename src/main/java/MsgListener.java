/*
 * Holds the socket connection to the server and runs the receive loop on its own thread. run reads
 * a 4-byte header, then the body whose length the header gives in 4-byte words, and hands both to
 * a MsgHandler. sendMsg writes finished byte arrays from MsgCreator to the same socket. The
 * volatile sockOn flag, set by logon and cleared by logoff, is shared with the reader thread; run
 * loops only while it is true, so logon must succeed before the thread starts.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class MsgListener implements Runnable{
    private Monitor monitor;
    private Socket sock;
    private MsgHandler msgHandler;
    private volatile boolean sockOn=false;
    
    public MsgListener(Monitor monitor){
        this.monitor=monitor;
        msgHandler=new MsgHandler(monitor);
        
    }

    public void run(){
        DataInputStream din;
        int bodyLength;
        byte[] header;
        byte[] body;
        boolean stall=false;
        
        while(sockOn){

            //input data headers
            
            header=new byte[4]; //allocate space to read header
            try{
                // readFully blocks until all four bytes arrive or the stream ends or fails; logoff
                // closing the socket makes it throw, and with sockOn already false no error is
                // shown.
                din=new DataInputStream(sock.getInputStream());
                din.readFully(header);//read data header
            }
            catch(IOException e){
                //on shutdown the socket becomes invalid
                if(sockOn){//only inform user if the user has not pressed shutdown
                    if(monitor.isApplication())
                        monitor.getStatusBar().error("Connection to server lost.");
                    else
                        monitor.getStatusBar().error("Connection to server lost. Refresh this page.");
                    monitor.logoff();
                }
            }
            if(!sockOn){
                break;//we have gone off the air so break the loop
            }
            
            // Same decoding as MsgHandler.processMsg; for example bytes 0x00 and 0x03 give a
            // 12-byte body.
            bodyLength=((header[2]<<10)&0x0003FC00)|(header[3]<<2)&0x000003FC;
            bodyLength&=0x0003FFFF;
            
            //input data body
            
            if(bodyLength>0){
                body=new byte[bodyLength];
                
                try{
                    din=new DataInputStream(sock.getInputStream());
                    din.readFully(body);//read data body
                }
                catch(IOException e){
                    if(monitor.isApplication())
                        monitor.getStatusBar().error("Connection to server lost.");
                    else
                        monitor.getStatusBar().error("Connection to server lost. Refresh this page.");
                    monitor.logoff();
                }
                catch(NullPointerException e){
                    //bypass this message, the socket is unusable
                }
                // After a message with a body the 50 ms pause is skipped, so a burst of data is
                // read without delay; header-only messages are followed by a sleep.
                stall=true;
            }
            else{
                body=null;
                if(bodyLength<0)
                    monitor.getStatusBar().error("Negative length for message.");
            }
            
            if(!sockOn){
                break;
            }
                    
                

            //message handling
            try{
                // A body shorter than its handler expects is reported here, and the loop goes on
                // to the next header.
                msgHandler.processMsg(header, body);
            }
            catch(IndexOutOfBoundsException e){
                monitor.getStatusBar().error("Malformed message from server.");
            }
            
            if(!stall){
                try{
                    Thread.sleep(50);
                }
                catch(InterruptedException e){}
            }
            stall=false;
            
        }
    }
    
    public void sendMsg(byte[] msg){
        
        if(sockOn){
            try{
                // The whole array goes out in one write, with no framing beyond its own header.
                sock.getOutputStream().write(msg);
            }
            catch(IOException e){
                //this error occurs on shutdown because the main thread tells
                //the socket to close the sockOn becomes false, then an invalid
                //message is sent
                monitor.getStatusBar().error("Something funny happened in sendMsg");
                monitor.logoff();
            }
        }
        else{
            monitor.getStatusBar().error("Could not send Message. Currently logged off");
        }
        
    }

    public boolean logon(String host, int port){
        
        try{
            sock=new Socket(InetAddress.getByName(host), port);
            // sockOn is set only once the connection is open, since the Socket constructor either
            // returns a connected socket or throws.
            if(sock!=null)
                sockOn=true;
            else{
                monitor.getStatusBar().error("Unable to connect to "
                    + monitor.getServerInfo().getHost());
                if(monitor.isApplication())
                    monitor.showViewPanel("logon");
                return false;
            }
        }
        catch(UnknownHostException e){
            monitor.getStatusBar().error("Unknown Host");
            return false;
        }
        catch(IOException e){
            monitor.getStatusBar().error("Connection failed.");
            return false;
        }
        
        return true;
    }
    
    
    public void logoff(){
        // Cleared before closing so the read loop, woken by the close, exits without reporting a
        // lost connection.
        sockOn=false;
        try{
            if(sock!=null)//null before the first logon
                sock.close();

        }
        catch(IOException e){
            monitor.getStatusBar().error("logoff error");
        }
    }
}
