/**
 * Holds one connected client's type, id, address, version and file name; ServerInfo keys its
 * client table by the id and sorts clients by these fields, and ClientPanel formats each one into
 * a table row.
 */
public class ClientInfo {
    private short type;
    private int id;
    private String IPAddress;
    private short version;
    private String fileName="";//compared, so never null
    
    public ClientInfo(short type, int id, String IPAddress, short version){
        this.type=type;
        this.id=id;
        this.IPAddress=IPAddress;
        this.version=version;
    }
    
    /**
     * Used when the file is known; the four-argument form keeps the empty file name, which sorts
     * before any other name when the client sort is by file and ascending.
     */
    public ClientInfo(short type, int id, String IPAddress, short version, String fileName){
        this(type, id, IPAddress, version);
        this.fileName=fileName;
    }
    
    public int getId(){
        return id;
    }
    
    public short getType(){
        return type;
    }
    
    public String getIPAddress(){
        return IPAddress;
    }
    
    public short getVersion(){
        return version;
    }
    
    public String getFilename(){
        return fileName;
    }
    
    public void setType(short type){
        this.type=type;
    }
    
    public void setIPAddress(String IPAddress){
        this.IPAddress=IPAddress;
    }
    
    public void setVersion(short version){
        this.version=version;
    }
    
    public void setFilename(String fileName){
        this.fileName=fileName;
    }
}
