/*
 * Handles the plugin's files on disk: it creates the data folder, writes a string to a .yml file
 * named by an id, and copies the bundled language and settings resources into the data folder.
 * Each method stands alone, and the copy methods create the folder themselves before copying.
 * Failures go to the log instead of being thrown.
 */
package priviVel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BrpData {

    /**
     * Returns 1 when the folder was absent and creation was attempted, even if mkdir failed, and 2
     * when it already existed. Only the last path element is created.
     */
    public int createFolders(File dataFolder){
        if(!dataFolder.exists()){
            dataFolder.mkdir();
            return 1;
        }
        return 2;
    }
    
    public boolean saveToFile(File saveFolder, String id, String data){       
        BufferedWriter bw = null;
        try {
            // The id becomes the file name, so id "steve" in folder data gives data/steve.yml.
            String filename = (saveFolder + File.separator + id + ".yml");
            File file = new File(filename);
            if(!file.exists()){
                file.createNewFile();
            }
            // FileWriter replaces any existing contents, so each call rewrites the whole file.
            bw = new BufferedWriter(new FileWriter(filename));
            bw.write(data);
            bw.close();
        } catch (IOException ex) {
            Logger.getLogger(BrpData.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(BrpData.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Errors are only logged, and true is returned on every path.
        return true;        
    }
    
    public void createLanguageFile(Plugin plugin){
        File folderLoc = plugin.getDataFolder();
        File langFile = new File(folderLoc + File.separator + "language.yml");
        if (!folderLoc.exists()){
            Bukkit.getLogger().info("Trying to create plugin folder.");
            try{
                boolean success = folderLoc.mkdir();
                if (success) 
                    Bukkit.getLogger().info("Sucessfully created plugin folder.");
           }catch (Exception e2) {
               Bukkit.getLogger().info("Failed to create plugin folder.");
               Bukkit.getLogger().info(e2.getMessage());
           }
        }
        // This is checked again instead of using an else, so the copy still runs once the folder
        // was just created above.
        if (folderLoc.exists()){
            // An existing language.yml is left as it is, so edits made on the server are kept.
            if (!langFile.exists()) {
                try (InputStream is = plugin.getResource("language.yml"); OutputStream os = new FileOutputStream(langFile)) {
                   int read = 0;
                   byte[] bytes = new byte[1024];
                   // Copies the resource in chunks of up to 1024 bytes and writes only the count
                   // read each pass, until read returns -1 at the end of the stream.
                   while ((read = is.read(bytes)) != -1) {os.write(bytes, 0, read);}
                } catch (Exception e) {Bukkit.getLogger().info("error");}
            }
        }
    }
    
    /**
     * Runs the same steps as createLanguageFile, applied to settings.yml.
     */
    public void createSettingsFile(Plugin plugin){
        File folderLoc = plugin.getDataFolder();
        File settingsFile = new File(folderLoc + File.separator + "settings.yml");
        if (!folderLoc.exists()){
            Bukkit.getLogger().info("Trying to create plugin folder.");
            try{
                boolean success = folderLoc.mkdir();
                if (success) 
                    Bukkit.getLogger().info("Sucessfully created plugin folder.");
           }catch (Exception e2) {
               Bukkit.getLogger().info("Failed to create plugin folder.");
               Bukkit.getLogger().info(e2.getMessage());
           }
        }
        if (folderLoc.exists()){
            if (!settingsFile.exists()) {
                try (InputStream is = plugin.getResource("settings.yml"); OutputStream os = new FileOutputStream(settingsFile)) {
                   int read = 0;
                   byte[] bytes = new byte[1024];
                   while ((read = is.read(bytes)) != -1) {os.write(bytes, 0, read);}
                } catch (Exception e) {Bukkit.getLogger().info("error");}
            }
        }
    }
}
