/**
 * Decodes messages received from the server and applies them to the Monitor's state. processMsg
 * unpacks the opcode and word-counted body length from the 4-byte header and dispatches on the
 * opcode to one handler. Handlers read big-endian fields with getInt and getShort at offsets they
 * track themselves, then update the ServerInfo's stats, client list and file list, or reply
 * through the MsgListener and MsgCreator. The hello and password-reply handlers drive logon: the
 * server's hello triggers sending the password, and an accepted password triggers the count and
 * client-flag requests. Fields are read without checking the body's size, so a body shorter than a
 * handler expects throws IndexOutOfBoundsException to the caller.
 */
public class MsgHandler {
    private Monitor monitor;
    
    
    public MsgHandler(Monitor monitor){
        this.monitor=monitor;
    }
    
    public void processMsg(byte[] header, byte[] body){
        // Opcodes are major<<10|minor as in MsgCreator; for example 8203 is (8, 11) and 10258 is
        // (10, 18). Opcodes not listed below are ignored.
        int opcode=(header[0]<<8)|header[1];
        // Reverses the header encoding: bytes 0x01 and 0x00 give 1024, since the byte pair counts
        // 4-byte words, up to 0x3FFFC bytes.
        int bodyLength=((header[2]<<10)&0x0003FC00)|((header[3]<<2)&0x000003FC);
        bodyLength&=0x0003FFFF;
        // Handlers then index a real array, so a missing body fails as IndexOutOfBoundsException
        // rather than NullPointerException.
        if(body==null)
            body=new byte[0];
        
        switch(opcode){

        case 2://send hello
            handleSendHello(body);
            break;
            
        case 8203://reply password
            handleReplyPassword(body);
            break;

        case 10258://update client
            handleUpdateClient(body, bodyLength);
            break;
        
        case 10262://update client done
            handleUpdateClientDone(body);
            break;
        
        case 10263://send current count
            handleSendCurrentCount(body);
            break;
        
        case 10272://send usage stats
            handleSendUsageStats(body);
            break;
        
        case 8212://reply string request
            handleStringResponse(body);
            break;
            
        case 8214://reply integer request
            handleIntegerResponse(body);
            break;
            
        case 8216://reply buffer request
            handleBufferResponse(body);
            break;
            
        case 8201://error
            System.out.println("Send Error Message");
            break;
        }
        
    }
    
    public int getInt(byte[] msg, int start){//big endian
        // Each byte is masked after shifting so its sign extension cannot spill into the higher
        // bytes; bytes 0x00 0x00 0x01 0xFF give 511.
        int temp=(msg[start]<<24)&0xFF000000;
        temp|=(msg[start+1]<<16)&0x00FF0000;
        temp|=(msg[start+2]<<8)&0x0000FF00;
        temp|=msg[start+3]&0x000000FF;
        return temp;
    }

    public short getShort(byte[] msg, int start){//big endian
        // Same masking for two bytes; the result is a signed short, so 0xFF 0xFF reads as -1,
        // which callers mask with 0xFFFF where they need a length.
        short temp=(short)((msg[start]<<8)&0xFF00);
        temp|=msg[start+1]&0x00FF;
        return temp;
    }
    
    public void handleSendHello(byte[] msg){
        // The server's hello is answered with the stored password, the next step of logon.
        monitor.getStatusBar().print("Sending Password...");
        
        byte protocolVersion=msg[0];
        int supportClass=msg[1]&3;
        supportClass+=2+(msg[1]&63)/10;
        
        //should make sure we are using correct protocol and service classes
        monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendPassword(
                monitor.getServerInfo().getPassword()));
         
    }

    public void handleReplyPassword(byte[] msg){
        short i;
        
        // A 2-byte status of 1 means accepted; any other value logs off.
        i=getShort(msg, 0);
        
        if(i==1){ // true
            monitor.getStatusBar().print("Monitoring " +
            monitor.getServerInfo().getHost() +
            " on port " + monitor.getServerInfo().getPort());
            // After finishLogon, asks the server to start sending connection counts and sends
            // client flag 0, opcodes (8, 3) and (8, 7).
            monitor.finishLogon();
            monitor.getMsgListener().sendMsg(monitor.getMsgCreator()
            .requestStartCurrentCount());
            monitor.getMsgListener().sendMsg(monitor.getMsgCreator()
            .sendUpdateClientFlag((short)0));
            
        }
        else{
            monitor.getStatusBar().error("Invalid Password.");
            monitor.logoff();
            if(monitor.isApplication())
                monitor.showViewPanel("logon");
        }
        
    }
    
    public void handleSendCurrentCount(byte[] msg){
        //the first field (total connections) is read but not used
        getInt(msg, 0);
        // The body holds five big-endian ints at offsets 0 to 16, so it must be at least 20 bytes.
        monitor.getServerInfo().setStat("playerCount", getInt(msg, 4));
        monitor.getServerInfo().setStat("monitorCount", getInt(msg, 8));
        monitor.getServerInfo().setStat("clientCount", getInt(msg, 12));
        monitor.getServerInfo().setStat("splitterCount", getInt(msg, 16));
                
    }
    
    public void handleSendUsageStats(byte[] msg){
        //the first field is read but not used
        getInt(msg, 0);
        // Six ints at offsets 0 to 20 need a body of at least 24 bytes.
        monitor.getServerInfo().setStat("bandwidthUsage", getInt(msg, 4));
        monitor.getServerInfo().setStat("cpuUsage", getInt(msg, 8));
        monitor.getServerInfo().setStat("memUsage", getInt(msg, 12));
        monitor.getServerInfo().setStat("uptime", getInt(msg, 16));
        monitor.getServerInfo().setStat("time", getInt(msg, 20));
    }
    
    /**
     * The body is a run of records, each starting with a 2-byte signal and a 4-byte client ID,
     * followed by fields that depend on the signal and padded to a 4-byte boundary. An add record
     * for type 1 with a 9-byte address takes 2+4+2+2+9+2 = 21 bytes and is padded to 24.
     */
    public void handleUpdateClient(byte[] msg, int bodyLength){
        short signal;
        int i=0,j=0, clientID=-1, fileID=-1, msgType=-1;
        short type=0;short len=0;
        String IPAddress="";
        String fileName="";
        short version=0;
        
        
        // Eight bytes is the smallest record, a signal and client ID padded to a word, so fewer
        // remaining bytes end the loop.
        while (i<=bodyLength-8){

            // j is the offset within the current record, while i stays at the record's start.
            j=0;
            
            signal=getShort(msg, i+j);
            j+=2;
            
            clientID=getInt(msg, i+j);
            j+=4;

            switch(signal){
                case 0x0041://new client, used for heavy-weights
                    System.out.println("NEW CLIENT");
                    break;

                case 0x0049:{//add client
                    type=getShort(msg, i+j);
                    j+=2;
                    len=getShort(msg, i+j);
                    j+=2;

                    // Uses the deprecated hibyte constructor with hibyte 0, so each byte becomes
                    // one char; len is masked to read the short as unsigned.
                    IPAddress=new String(msg, 0, i+j, len&0x0000FFFF);
                    j+=len&0x0000FFFF;

                    //if type is not server, we get a version number
                    if(type!=0){
                        version=getShort(msg, i+j);
                        j+=2;
                    }

                    // Only types 9, 15, 3 and 14 carry a file name; other clients are added
                    // without one and the record ends here.
                    if(type!=9 && type!=15 && type!=3 && type!=14){//no file
                        ClientInfo newInfo=new ClientInfo(type, clientID, IPAddress, version);
                        // A client ID already in the list is left unchanged.
                        if(!monitor.getServerInfo().isKeyInClientList(clientID))
                            monitor.getServerInfo().putIntoClientList(newInfo);
                        break;
                    }

                    len=getShort(msg, i+j);
                    j+=2;
                    fileName=new String(msg, 0, i+j, len&0x0000FFFF);
                    j+=len&0x0000FFFF;

                    ClientInfo newInfo=new ClientInfo(type, clientID, IPAddress, version, fileName);
                    // FileInfo values count how many clients use each file, and fileCount counts
                    // files whose value is above zero; entries are kept at zero rather than
                    // removed, so a reused file whose value was 0 raises fileCount again.
                    if(!monitor.getServerInfo().isKeyInClientList(clientID)){
                        if(type==3 || type==8)
                            monitor.getServerInfo().incrementStat("encoderCount");

                        if(fileName.length()>0){
                            if(!monitor.getServerInfo().isKeyInFileList(fileName)){
                                FileInfo fInfo=new FileInfo(fileName);
                                fInfo.setValue(1);
                                monitor.getServerInfo().putIntoFileList(fInfo);
                                monitor.getServerInfo().incrementStat("fileCount");
                            }
                            else{
                                if(monitor.getServerInfo().getFromFileList(fileName).getValue()==0)
                                    monitor.getServerInfo().incrementStat("fileCount");
                                monitor.getServerInfo().getFromFileList(fileName).incrementValue();
                                // The file's position in the sorted list is refreshed after its
                                // count changes.
                                monitor.getServerInfo().updateSortedFileList(fileName);
                            }
                        }
                        monitor.getServerInfo().putIntoClientList(newInfo);
                    }
                    break;
                }

                case 0x0053://shutdown client
                    // A shutdown for an unknown client ID is ignored.
                    ClientInfo info=monitor.getServerInfo().getFromClientList(clientID);
                    if(info==null)
                    	break;
                    if(info.getType()==9 
                    	|| info.getType()==15
                        ||info.getType()==3 ||
                        info.getType()==14){
			// Mirrors the add path: file-type clients release their file count, and fileCount
			// drops when the file's value reaches 0.
			if(info.getType()==3)
		   		monitor.getServerInfo().decrementStat("encoderCount");

			fileName=info.getFilename();
                        if(fileName.length()>0){//that means we are dealing with a player
                            monitor.getServerInfo().getFromFileList(fileName).decrementValue();
                            monitor.getServerInfo().updateSortedFileList(fileName);

                            if(monitor.getServerInfo().getFromFileList(fileName).getValue()==0)
                                monitor.getServerInfo().decrementStat("fileCount");
                        }
                        monitor.getServerInfo().removeFromClientList(clientID);
                    }
                    else
                        monitor.getServerInfo().removeFromClientList(clientID);
                    break;
				    
                //this implies the ipaddress has changed
                case 0x0055:
                    type=getShort(msg, i+j);
                    j+=2;
                    len=getShort(msg, i+j);
                    j+=2;

                    IPAddress=new String(msg, 0, i+j, len&0x0000FFFF);
                    j+=len&0x0000FFFF;

                    //if type is not server, we get a version number
                    if(type!=0){
                        version=getShort(msg, i+j);
                        j+=2;
                    }
                    
                    if(type==9 || type==15
                    	||type==3 || type==14){//file also
                        len=getShort(msg, i+j);
                        j+=2;
                        fileName=new String(msg, 0, i+j, len&0x0000FFFF);
                        j+=len&0x0000FFFF;

                        if(monitor.getServerInfo().isKeyInClientList(clientID)){
                        	ClientInfo clientItem=monitor.getServerInfo()
                                	.getFromClientList(clientID);
                            clientItem.setType(type);
                            clientItem.setIPAddress(IPAddress);
                            clientItem.setVersion(version);
                            
                            // Only a changed, non-empty file name moves the client: the old file
                            // loses one and the new file gains one, with fileCount following each
                            // file's move to or from 0.
                            if(clientItem.getFilename().compareTo(fileName)!=0 && fileName.length()>0){
                            	//the old file loses this client
                            	String oldName=clientItem.getFilename();
                            	if(oldName.length()>0){
                            	    monitor.getServerInfo().getFromFileList(oldName).decrementValue();
                            	    monitor.getServerInfo().updateSortedFileList(oldName);
                            	    if(monitor.getServerInfo().getFromFileList(oldName).getValue()==0)
                            	        monitor.getServerInfo().decrementStat("fileCount");
                            	}
                            	//change the file name and add to fileList if necessary
                            	clientItem.setFilename(fileName);
                                    if(!monitor.getServerInfo().isKeyInFileList(fileName)){
                                        FileInfo fInfo=new FileInfo(fileName);
                                        fInfo.setValue(1);
                                        monitor.getServerInfo().putIntoFileList(fInfo);
                                        monitor.getServerInfo().incrementStat("fileCount");
                                    }
                                    else{//may have to insert into sorted list
                                        if(monitor.getServerInfo().getFromFileList(fileName).getValue()==0)
                                            monitor.getServerInfo().incrementStat("fileCount");
                                        monitor.getServerInfo().getFromFileList(fileName).incrementValue();
                                        monitor.getServerInfo().updateSortedFileList(fileName);
                                    }
                            	
                            }
                        }
                        else{//we can't update a client that is not in the list
                        	// The record is still skipped by its parsed length, so parsing
                        	// continues with the next record.
                        	System.out.println("An UPDATECLIENT signal was sent, but the clientID indicates this is a new client.");
                        }
                        
                    }
                    else{
                        if(monitor.getServerInfo().isKeyInClientList(clientID)){
                            ClientInfo clientItem=monitor.getServerInfo()
                                        .getFromClientList(clientID);
                            clientItem.setType(type);
                            clientItem.setIPAddress(IPAddress);
                            clientItem.setVersion(version);
                        }
                        else
                        	System.out.println("An UPDATECLIENT signal was sent, but the clientID indicates this is a new client.");
		    }
			break;
			
                    
                default:
                    // An unknown signal has no known record length, so the rest of the body is
                    // abandoned.
                    System.out.println("Wrong type for UPDATE CLIENT");
                    return;
            }
            
            //advance to the next 4-byte aligned record
            if(j%4!=0)
                i+=j+(4-j%4);
            else
                i+=j;
        }
        
    }
    
    public void handleUpdateClientDone(byte[] msg){
        
    }

    /**
     * Body layout is an int result, an int key length, the key bytes without padding, then, when
     * result is 0, an int value length and the value bytes.
     */
    public void handleStringResponse(byte[] msg){
        int i=0;
        String key="";
        int res=0;
        String value="";
        int len=0;
        
        res=getInt(msg, i);
        i+=4;

        len=getInt(msg, i);
        i+=4;
        
        key=new String(msg, 0, i, len);
        i+=len;
        
        if(res==0){
            len=getInt(msg, i);
            i+=4;
           
            if(len>0){
                value=new String(msg, 0, i, len);
                i+=len;
            }
        }
        
        // A nonzero result or a zero-length value stores the key with an empty string.
        monitor.getServerInfo().setStat(key, value);
    }
    
    /**
     * Same layout as the string reply, except a successful result carries one int value; otherwise
     * 0 is stored.
     */
    public void handleIntegerResponse(byte[] msg){
        int i=0;
        String key="";
        int res=0;
        int value=0;
        int len=0;
        
        res=getInt(msg, i);
        i+=4;

        len=getInt(msg, i);
        i+=4;
        
        key=new String(msg, 0, i, len);
        i+=len;
        
        if(res==0){
            value=getInt(msg, i);
            i+=4;
        }
        
        monitor.getServerInfo().setStat(key, value);
        
    }
    
    /**
     * Reads exactly like handleIntegerResponse: the stat gets the int after the key, or 0 when the
     * result is nonzero.
     */
    public void handleBufferResponse(byte[] msg){
        int i=0;
        String key="";
        int res=0;
        int value=0;
        int len=0;
        
        res=getInt(msg, i);
        i+=4;

        len=getInt(msg, i);
        i+=4;
        
        key=new String(msg, 0, i, len);
        i+=len;
        
        if(res==0){
            value=getInt(msg, i);
            i+=4;
        }
        
        monitor.getServerInfo().setStat(key, value);
        
    }
    
    
}
