/**
 * Counts the clients on one file; ServerInfo keys its file table by the name, and FilePanel shows
 * only files whose count is above zero.
 */
public class FileInfo {
    private String name;
    private int value;//number of clients on the file
    
    public FileInfo(String name){
        this.name=name;
    }
    
    public String getName(){
        return name;
    }
    
    public int getValue(){
        return value;
    }
    
    public void setValue(int value){
        this.value=value;
    }
    
    public void incrementValue(){
        value++;
    }
    
    public void decrementValue(){
        value--;
    }
}
