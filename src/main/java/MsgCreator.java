/**
 * Builds outgoing protocol messages as byte arrays: a 4-byte header holding a 16-bit opcode and a
 * body length counted in 4-byte words, followed by big-endian fields. Each send method calls
 * startMsg to reset the buffer and write cursor, appends fields with the add methods, then calls
 * finishMsg to set the length and return the bytes. The buffer, cursor and length fields are
 * shared instance state, so one message must be finished before the next is started on the same
 * object.
 */
public class MsgCreator {
    final int DEFAULT_MSG_LENGTH=1024;
    
    private byte[] message;
    private int bodyLength,msgLength;
    private int opcode;
    private boolean constantLength;
    private int currentLength;

    /**
     * Minor takes the low 10 bits; for example (8, 10) gives 8192 + 10 = 8202, whose header bytes
     * are 0x20 and 0x0A. Only the low 16 bits reach the header.
     */
    public int generateOpcode(int major, int minor) {
        return  (major<<10)|minor;
    }
    
    public void startMsg(int opcode){
        
        this.opcode=opcode;
        
        // Variable-length messages get a 1024-byte body buffer; appending at or past index 1028
        // throws ArrayIndexOutOfBoundsException.
        msgLength=DEFAULT_MSG_LENGTH+4;
        bodyLength=msgLength-4;
        message=new byte[msgLength];
        
        message[0]=(byte)((this.opcode>>>8) &0xFF);
        message[1]=(byte)(opcode &0xFF);
        
        // Length bytes stay zero here and are filled in by finishMsg once the body size is known.
        message[2]=0x00;
        message[3]=0x00;
        
        constantLength=false;
        currentLength=4;
    }
    
    public void startMsg(int opcode, int msgLength){
        this.opcode=opcode;
        this.msgLength=msgLength;
        bodyLength=this.msgLength-4;
        message=new byte[this.msgLength];
        
        message[0]=(byte)((this.opcode>>>8) &0xFF);
        message[1]=(byte)(this.opcode&0xFF);
        
        
        // The header stores the body length divided by 4: for bodyLength 1024, byte 2 is 1024>>>10
        // = 1 and byte 3 is (1024>>>2)&0xFF = 0, which is 256 words.
        message[2]=(byte)((bodyLength>>>10) &0xFF);
        message[3]=(byte)((bodyLength>>>2) &0xFF);
        
        constantLength=true;
        currentLength=4;
    }

    public void addInt(int val){
        message[currentLength]=(byte)((val>>>24)&0xFF);
        message[currentLength+1]=(byte)((val>>>16)&0xFF);
        message[currentLength+2]=(byte)((val>>>8)&0xFF);
        message[currentLength+3]=(byte)(val&0xFF);
        
        currentLength+=4;
    }
    
    /**
     * Overwrites four bytes at a fixed index without moving currentLength, so it can patch a field
     * already appended.
     */
    public void addIntAt(int val, int index){
        message[index]=(byte)((val>>>24)&0xFF);
        message[index+1]=(byte)((val>>>16)&0xFF);
        message[index+2]=(byte)((val>>>8)&0xFF);
        message[index+3]=(byte)(val&0xFF);
    }
    
    public void addShort(short val){
        message[currentLength]=(byte)((val>>>8)&0xFF);
        message[currentLength+1]=(byte)(val&0xFF);
        
        currentLength+=2;
    }
    
    public void addByte(byte val){
        message[currentLength]=val;
        currentLength++;
    }
    
    /**
     * An empty string still takes one zero byte; otherwise one byte per char is copied (the low 8
     * bits, by this deprecated getBytes overload) with no terminator or padding.
     */
    public void addString(String val){
        int length=val.length();
        if(length==0){
            message[currentLength]=(byte)0;
            currentLength++;
        }else{
            val.getBytes(0, length, message, currentLength);
            currentLength+=length;
        }
        
    }
    
    public byte[] finishMsg(){
        byte[] dest;
        
        // A fixed-length message passes only if the cursor ended within the last four bytes of the
        // preset size, leaving at most 3 bytes of padding; startMsg(op, 8) accepts currentLength 5
        // to 8.
        if(currentLength<=bodyLength+4 && currentLength>=bodyLength+4-3 ||!constantLength){
            
            if(!constantLength){ //if this was not a fixed length message from the start
                // Rounds up to a word boundary: currentLength 9 becomes 12, so bodyLength is 8 and
                // the header bytes are 0x00 and 0x02; the padding bytes copied are zero from the
                // fresh buffer.
                if(currentLength%4!=0) //ends not on a 4-byte boundary
                    bodyLength=(currentLength+(4-currentLength%4))-4;
                else
                    bodyLength=currentLength-4;
                dest=new byte[bodyLength+4];
                for(int i=0;i<bodyLength+4;i++)
                    dest[i]=message[i];
                dest[2]=(byte)((bodyLength>>>10) &0xFF);
                dest[3]=(byte)((bodyLength>>>2) &0xFF);
                
            }
            else
                dest=message;
            return dest;
        }
        else{
            // The send methods return this null unchanged to their callers.
            System.err.println("Message length is inconsistent with the presetting.");
            return null;
        }
        
    }
    
    public byte[] sendHello(byte protocolVersion, byte supportClass, byte hostClass){
        opcode=generateOpcode(0, 2);
        startMsg(opcode);
        addByte(protocolVersion);
        // Packs supportClass into the top 2 bits and hostClass into the low 6; for example 1 and 5
        // give 0x45. The four body bytes make bodyLength 4.
        addByte((byte)(((supportClass&3)<<6)|(hostClass&63)));
        addByte((byte)0);//no other support classes
        addByte((byte)0);//no other host classes
        return(finishMsg());
    }
    
    public byte[] sendPassword(String password){
        opcode=generateOpcode(8, 10);
        startMsg(opcode);
        // The length prefix is a 2-byte short here but a 4-byte int in sendStringRequest and
        // sendBufferRequest; password "abc" yields 4+2+3 = 9 bytes, padded to 12.
        addShort((short)password.length());
        addString(password);
        return(finishMsg());
    }
    
    public byte[] requestStartCurrentCount(){
        opcode=generateOpcode(8, 3);
        // Preset size 4 means bodyLength 0, and finishMsg accepts the unchanged cursor of 4.
        startMsg(opcode, 4);//no body no padding

        return (finishMsg());
    }
    
    public byte[] sendUpdateClientFlag(short flag){
        opcode=generateOpcode(8, 7);
        startMsg(opcode, 8);
        addShort(flag);
        return (finishMsg());
    }
    
    public byte[] sendStringRequest(String stat){
        opcode=generateOpcode(8, 19);
        startMsg(opcode);
        addInt(stat.length());
        addString(stat);
        return(finishMsg());
    }

    public byte[] sendIntegerRequest(String stat){
        opcode=generateOpcode(8, 21);
        startMsg(opcode);
        addShort((short)stat.length());
        addString(stat);
        return(finishMsg());
    }

    public byte[] sendBufferRequest(String stat){
        opcode=generateOpcode(8, 23);
        startMsg(opcode);
        addInt(stat.length());
        addString(stat);
        return(finishMsg());
    }
    

    
}
