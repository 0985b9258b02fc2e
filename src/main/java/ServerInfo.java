/*
 * Holds what the monitor knows of one server: where to log on, the latest stats with their peaks,
 * and the client and file tables. Stats are Integers or Strings in one table, and only the integer
 * setStat raises a peak. Clients are sorted afresh on each getSortedClientList, while files keep a
 * sorted Vector that is updated on insert and on updateSortedFileList. Both orders come from
 * compare, which reads the sort types here and the ascending flags on ClientPanel and FilePanel.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class ServerInfo {
    private String host="", oldHost="", password="";
    private int port;
    private Hashtable stats=new Hashtable();//name -> Integer, or String for string answers
    private Hashtable peaks=new Hashtable();//name -> highest Integer since the last reset
    private Hashtable clientList=new Hashtable();//Integer id -> ClientInfo
    private Hashtable fileList=new Hashtable();//name -> FileInfo
    private Vector sortedFileList=new Vector();//the FileInfos in the order FilePanel shows
    private int fileSortType=0;//0 name, 1 number of clients
    private int clientSortType=0;//0 id, 1 type, 2 address, 3 version, 4 file
    
    public String getHost(){
        return host;
    }
    
    public void setHost(String host){
        this.host=host;
    }
    
    public int getPort(){
        return port;
    }
    
    public void setPort(int port){
        this.port=port;
    }
    
    public String getPassword(){
        return password;
    }
    
    public void setPassword(String password){
        this.password=password;
    }
    
    public String getOldHost(){
        return oldHost;
    }
    
    public void setOldHost(){
        oldHost=host;
    }
    
    public int getStat(String key){
        Object value=stats.get(key);
        // A missing key, or one holding a String answer, reads as 0, so a caller cannot tell an
        // absent stat from a zero.
        return (value instanceof Integer)?((Integer)value).intValue():0;
    }
    
    public String getStatString(String key){
        Object value=stats.get(key);
        return (value==null)?"":value.toString();
    }
    
    public void setStat(String key, int value){
        stats.put(key, Integer.valueOf(value));
        Object peak=peaks.get(key);
        // The first Integer for a key always becomes its peak, even a negative one; later values
        // replace it only when strictly higher, so 5, then 3, then 7 leaves a peak of 7.
        if(!(peak instanceof Integer) || ((Integer)peak).intValue()<value)
            peaks.put(key, Integer.valueOf(value));
    }
    
    public void setStat(String key, String value){
        // Peaks are left alone, and an Integer already under the key is replaced, so getStat then
        // reads it as 0.
        stats.put(key, value);
    }
    
    public void incrementStat(String key){
        // A missing key starts from 0, so a first increment stores 1 and a first decrement stores
        // -1, and each becomes the peak.
        setStat(key, getStat(key)+1);
    }
    
    public void decrementStat(String key){
        setStat(key, getStat(key)-1);
    }
    
    public String getPeakString(String key){
        Object peak=peaks.get(key);
        return (peak==null)?"0":peak.toString();
    }
    
    public boolean isKeyInClientList(int id){
        return clientList.containsKey(Integer.valueOf(id));
    }
    
    public void putIntoClientList(ClientInfo info){
        clientList.put(Integer.valueOf(info.getId()), info);
    }
    
    public ClientInfo getFromClientList(int id){
        return (ClientInfo)clientList.get(Integer.valueOf(id));
    }
    
    public void removeFromClientList(int id){
        clientList.remove(Integer.valueOf(id));
    }
    
    //the clients in the order ClientPanel shows
    public Vector getSortedClientList(){
        // Rebuilt on each call by repeated insertion, so a change of sort type or direction shows
        // at once; the work grows with the square of the client count.
        Vector sorted=new Vector();
        for(Enumeration e=clientList.elements(); e.hasMoreElements();)
            insertSorted(sorted, e.nextElement());
        return sorted;
    }
    
    public boolean isKeyInFileList(String name){
        return fileList.containsKey(name);
    }
    
    public void putIntoFileList(FileInfo info){
        fileList.put(info.getName(), info);
        insertSorted(sortedFileList, info);
    }
    
    public FileInfo getFromFileList(String name){
        return (FileInfo)fileList.get(name);
    }
    
    //puts the file back in its place after its count changed
    public void updateSortedFileList(String name){
        Object info=fileList.get(name);
        // removeElement matches by equals, which FileInfo does not override, so the entry must be
        // the very object held in fileList.
        sortedFileList.removeElement(info);
        insertSorted(sortedFileList, info);
    }
    
    public Vector getSortedFileList(){
        // The live Vector itself is returned; FilePanel reads it through toArray, which gives a
        // separate array.
        return sortedFileList;
    }
    
    public int getFileSortType(){
        return fileSortType;
    }
    
    public void setFileSortType(int type){
        fileSortType=type;
    }
    
    public int getClientSortType(){
        return clientSortType;
    }
    
    public void setClientSortType(int type){
        clientSortType=type;
    }
    
    public boolean isFileSortAscending(){
        return FilePanel.ascending;
    }
    
    public boolean isClientSortAscending(){
        return ClientPanel.ascending;
    }
    
    //on logoff: what the server told is dropped, the peaks stay
    public void clearServerInfo(){
        stats.clear();
        clientList.clear();
        fileList.clear();
        sortedFileList.removeAllElements();
    }
    
    //on reset: the peaks start again from the current values
    public void resetServerInfo(){
        // The clone shares the immutable Integer and String values; a stat held as a String
        // becomes a peak that the next integer setStat for that key replaces.
        peaks=(Hashtable)stats.clone();
    }
    
    private int compare(Object a, Object b){
        int c;
        if(a instanceof FileInfo){
            FileInfo x=(FileInfo)a, y=(FileInfo)b;
            // Counts are subtracted: 3 clients against 5 gives -2, so the file with fewer clients
            // comes first when ascending.
            c=(fileSortType==1)?x.getValue()-y.getValue():x.getName().compareTo(y.getName());
            return FilePanel.ascending?c:-c;
        }
        ClientInfo x=(ClientInfo)a, y=(ClientInfo)b;
        switch(clientSortType){
            case 1: c=x.getType()-y.getType(); break;
            case 2: c=x.getIPAddress().compareTo(y.getIPAddress()); break;
            case 3: c=x.getVersion()-y.getVersion(); break;
            case 4: c=x.getFilename().compareTo(y.getFilename()); break;
            // Any sort type outside 1 to 4, 0 included, sorts by id.
            default: c=x.getId()-y.getId();
        }
        return ClientPanel.ascending?c:-c;
    }
    
    private void insertSorted(Vector list, Object item){
        int i=0;
        // Equal items are passed over, so a new item goes after its equals; inserting id 4 into
        // ids 2 and 5 stops at 5 and gives 2, 4, 5.
        while(i<list.size() && compare(list.elementAt(i), item)<=0)
            i++;
        list.insertElementAt(item, i);
    }
}
