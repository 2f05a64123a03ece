/*
 * Registers a shaped crafting recipe with the server. Three sticks stacked down the centre column
 * of the grid craft five paper items. Each item shows the given name in green and carries the
 * description as its only lore line.
 */
package com.telsabex.ByteRp1;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {
     
    void createTruncheon (String name, String description) {            
        Bukkit.getLogger().info(ChatColor.DARK_BLUE + "Creating "+ name + " Recipe" );
        ItemStack truncheonItem = new ItemStack(Material.PAPER, 5);
        
        ItemMeta truncheonMeta = truncheonItem.getItemMeta();  
        truncheonMeta.setDisplayName(ChatColor.GREEN + name);  
        
        ArrayList<String> lore = new ArrayList<>();  
        lore.add(description);        
    
        truncheonMeta.setLore(lore);
        truncheonItem.setItemMeta(truncheonMeta);  

        ShapedRecipe truncheonRecipe = new ShapedRecipe(truncheonItem); 
    
        // Each row is blank, stick, blank, so the sticks form a single vertical line. The 'S' here
        // must match the key passed to setIngredient.
        truncheonRecipe.shape(" S ", " S ", " S ");  
    
        truncheonRecipe.setIngredient('S', Material.STICK);  
   
        Bukkit.addRecipe(truncheonRecipe);
    }

}
