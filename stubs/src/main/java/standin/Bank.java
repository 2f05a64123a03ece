package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * The plain economy that the stand-in server registers as Vault's Economy service: a balance for each player name.
 */
class Bank implements Economy {

    final Map<String, Double> balances = new HashMap<>();

    @Override
    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    @Override
    public void withdrawPlayer(Player player, double amount) {
        // Void and unchecked here; Vault's withdrawPlayer returns an EconomyResponse.
        balances.put(player.getName(), getBalance(player) - amount);
    }
}
