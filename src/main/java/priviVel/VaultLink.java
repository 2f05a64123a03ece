/*
 * Copies the Economy provider from the services manager into ByteRp's econ field at construction,
 * so an Economy registration must already exist when it is built.
 */
package priviVel;

import com.telsabex.ByteRp1.ByteRp;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

public class VaultLink {

    /**
     * Hands the plugin the economy that Vault registered with the server's services manager.
     */
    public VaultLink(ByteRp brp, Vault vault) {
        brp.econ = brp.getServer().getServicesManager().getRegistration(Economy.class).getProvider();
    }
}
