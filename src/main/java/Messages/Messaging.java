/*
 * Builds and sends the chat output for a roleplay plugin: one player's profile card shown to
 * another player, a help listing, clickable lists of races, realms and allegiances, and a relayed
 * private message with a reply button. All player data and option lists come from the ByteRp
 * instance given to the constructor: the rpPlayers lookup, the races, realms and allegiances
 * collections, the heroesEnabled and reputationEnabled flags, charMan and rep. Clickable lines
 * either fill a command into the viewer's chat box (SUGGEST_COMMAND) or run one at once
 * (RUN_COMMAND), chosen line by line. The public msgType field decides in both showCard and
 * birdMessage whether buttons use /bird or /holo.
 */
package Messages;

import com.telsabex.ByteRp1.ByteRp;
import com.telsabex.byterp.player.RpPlayer;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Messaging {

    /**
     * Plugin instance holding the shared state every method except showHelp reads; it is assigned
     * only by the constructor.
     */
    private ByteRp brp = null;

    /**
     * These four are set from outside after construction. msgType must be non-null before showCard
     * targets another player or birdMessage runs, since both call equalsIgnoreCase on it. The
     * other three print as the text "null" if left unset.
     */
    public String msgType;
    public String messageHasBeenSentMessage;
    public String messageHasBeenDeliveredMessage;
    public String messageHasArrivedMessage;

    /**
     * Only stores the plugin reference; msgType and the message strings stay unset until the
     * caller assigns them.
     */
    public Messaging(ByteRp brpPlugin) {
        brp = brpPlugin;
    }

    /**
     * Each card row follows one rule: if Requester is viewing their own card, the row gets a click
     * for their own edit command; if not, and Requester has rp.set, rp.*, or rp.admin, the row
     * suggests "/card set <target> <field> "; any other viewer sees plain text. Rows are sent one
     * at a time between a gold header and footer, so their order here is their order in chat.
     */
    public void showCard(Player Requester, Player Target) {
        // Looks up the card data by the player's name string; the lookup must find an entry, since
        // rpPlayer's fields are read below with no check.
        RpPlayer rpPlayer = brp.rpPlayers.get(Target.getName());
        Requester.sendMessage(ChatColor.GOLD + "*---------- RP Card ----------*");

        //name
        TextComponent message = new TextComponent(ChatColor.WHITE + "Name: " + ChatColor.GRAY + rpPlayer.name + ChatColor.DARK_GRAY + "  (" + Target.getName() + ")");

        // Self-view is decided by comparing names, and the same comparison is repeated for each
        // row.
        if (Target.getName().equals(Requester.getName())) {

            // SUGGEST_COMMAND only places the text in the chat box, so the trailing space leaves
            // room for the player to type the new value before sending.
            message.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/name "));
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Name - click then complete").create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {

            // For example, a requester with rp.admin viewing player Steve gets "/card set Steve
            // name " filled in, ready for the new name.
            message.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " name "));
            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP Name").create()));


        }
        Requester.spigot().sendMessage(message);

        //age
        TextComponent messageAge = new TextComponent(ChatColor.WHITE + "Age: " + ChatColor.GRAY + rpPlayer.age);

        if (Target.getName().equals(Requester.getName())) {
            messageAge.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/age "));
            messageAge.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Age - click then complete").create()));   // Allow player to edit their own
        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin")) {
            messageAge.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " age "));
            messageAge.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP age").create()));
        }

        Requester.spigot().sendMessage(messageAge);

        //gender
        TextComponent messageGender = new TextComponent(ChatColor.WHITE + "Gender: " + ChatColor.GRAY + rpPlayer.gender);
        if (Target.getName().equals(Requester.getName())) {

            messageGender.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/gender "));
            messageGender.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Gender - click then complete").create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {

            messageGender.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " gender "));
            messageGender.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP Gender").create()));


        }
        Requester.spigot().sendMessage(messageGender);

        // RACE
        TextComponent messageRace = new TextComponent(ChatColor.WHITE + "Race: " + ChatColor.GRAY + rpPlayer.race);

        if (Target.getName().equals(Requester.getName())) {
            // Unlike name and age, the self-view race click runs "/race list" immediately instead
            // of filling the chat box.
            messageRace.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/race list"));
            messageRace.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Race - click to choose" + ChatColor.RED + " (NOTE this will reset your hero race xp)").create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {
            messageRace.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " race "));
            messageRace.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP Race").create()));

        }
        Requester.spigot().sendMessage(messageRace);

        // HERO Profession
        if (brp.heroesEnabled) {
            TextComponent messageProf = new TextComponent(ChatColor.WHITE + "Profession: " + ChatColor.GRAY + brp.charMan.getHero(Target).getSecondClass().getName());

            // Only the self-view gets a click here; there is no permission branch, so other
            // viewers see plain text even with rp.admin.
            if (Target.getName().equals(Requester.getName())) {
                messageProf.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/Hero paths"));
                messageProf.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Profession - click to choose" + ChatColor.RED + " (NOTE Chooses your hero profession)").create()));   // Allow player to edit their own

            }
            Requester.spigot().sendMessage(messageProf);
        }

        // Reputation
        if(brp.reputationEnabled) {
            // The reputation tier comes from rep.returnTier for Target; the row carries only a
            // hover for the self-view and never a click.
            TextComponent messageRep = new TextComponent(ChatColor.WHITE + "Reputation: " + ChatColor.GRAY + brp.rep.returnTier(Target));
            if (Target.getName().equals(Requester.getName()))
                messageRep.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("The reputation of this character - Affected by interaction with players and world").create()));
            Requester.spigot().sendMessage(messageRep);
        }
        //Nation
        TextComponent messageNation = new TextComponent(ChatColor.WHITE + "Nation: " + ChatColor.GRAY + rpPlayer.realm);

        if (Target.getName().equals(Requester.getName())) {
            messageNation.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/realm list"));
            messageNation.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Nation - click to choose").create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {
            // The row is labelled "Nation" but the edit command uses the field key "realm",
            // matching rpPlayer.realm.
            messageNation.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " realm "));
            messageNation.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP Nation").create()));

        }
        Requester.spigot().sendMessage(messageNation);

        //allegiance
        TextComponent messageAllegiance = new TextComponent(ChatColor.WHITE + "Allegiance: " + ChatColor.GRAY + rpPlayer.allegiance);

        if (Target.getName().equals(Requester.getName())) {
            messageAllegiance.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/allegiance list"));
            // The hover appends allegianceChangeCost as the cost shown to the player.
            messageAllegiance.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Allegiance - click to choose *NOTE* costs " + brp.allegianceChangeCost).create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {
            messageAllegiance.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " allegiance "));
            messageAllegiance.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP allegiance").create()));


        }
        Requester.spigot().sendMessage(messageAllegiance);

        //description
        TextComponent messageDesc = new TextComponent(ChatColor.WHITE + "Description: " + ChatColor.GRAY + rpPlayer.desc);

        if (Target.getName().equals(Requester.getName())) {
            messageDesc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/desc "));
            messageDesc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Edit Description - click then complete").create()));   // Allow player to edit their own

        }
        else if (Requester.hasPermission("rp.set") || Requester.hasPermission("rp.*") || Requester.hasPermission("rp.admin"))  {
            messageDesc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/card set " + Target.getName() + " desc "));
            messageDesc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to edit this users RP Description").create()));
        }

        Requester.spigot().sendMessage(messageDesc);

        // Send bird
        if (!Target.getName().equals(Requester.getName())) {
            TextComponent messageBird = new TextComponent(ChatColor.GREEN + "(Send " + msgType + ")");
            // Only a case-insensitive "bird" chooses /bird; any other msgType chooses /holo. For
            // example, msgType "Hologram" shows "(Send Hologram)" and suggests "/holo Steve ".
            if (msgType.equalsIgnoreCase("bird"))
                messageBird.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/bird " + Target.getName() + " "));
            else
                messageBird.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/holo " + Target.getName() + " "));

            messageBird.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Send player a messenger " + msgType + " - click then complete").create()));

            Requester.spigot().sendMessage(messageBird);
        }


        Requester.sendMessage(ChatColor.GOLD + "*---------- ------- ----------*");


    }

    /**
     * Sends a fixed command summary and reads no plugin state; the blank lines before and after
     * set it apart from surrounding chat.
     */
    public void showHelp(Player p) {
        p.sendMessage(" ");
        p.sendMessage(ChatColor.GOLD + "*---------- BYTE RP ----------*");
        p.sendMessage(ChatColor.WHITE + "/card" + " - show your RP Card");
        p.sendMessage(ChatColor.WHITE + "/name" + " <name>" + " - Change RP name");
        p.sendMessage(ChatColor.WHITE + "/age" + " <age>" + " - Change RP age");
        p.sendMessage(ChatColor.WHITE + "/gender" + " <male/female>" + " - Change RP gender");
        p.sendMessage(ChatColor.WHITE + "/race" + " <race>" + " - Change RP race");
        p.sendMessage(ChatColor.WHITE + "/realm" + " <realm>" + " - Change RP home realm");
        p.sendMessage(ChatColor.WHITE + "/allegiance" + " <group>" + " - Change RP allegiance");
        p.sendMessage(ChatColor.WHITE + "/desc" + " <name>" + " - Change RP description");
        p.sendMessage(ChatColor.GOLD + "*---------- ------- ----------*");
        p.sendMessage(" ");
    }

    /**
     * The list name is matched case-insensitively against "races", "realms" and the singular
     * "allegiance"; any other value sends nothing, not even a header.
     */
    public void showList(Player p, String list) {

        if (list.equalsIgnoreCase("races")) {
            p.sendMessage(ChatColor.GOLD + "*---------- Available Races ----------*");
            for (String race : brp.races) {
                TextComponent messageList = new TextComponent(ChatColor.WHITE + race);

                // RUN_COMMAND sends "/race <race>" as soon as the entry is clicked, so choosing is
                // a single click with no chance to edit the text.
                messageList.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/race " + race));
                messageList.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to set your race as " + race).create()));   // Allow player to edit their own

                p.spigot().sendMessage(messageList);

            }
            p.sendMessage(ChatColor.GOLD + "*---------- ------------- ----------*");
        }
        else if (list.equalsIgnoreCase("realms")) {
            p.sendMessage(ChatColor.GOLD + "*---------- Available Realms ----------*");
            // Realms follow the same pattern as races, each entry running "/realm <realm>" when
            // clicked.
            for (String realm : brp.realms) {
                TextComponent messageList = new TextComponent(ChatColor.WHITE + realm);

                messageList.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/realm " + realm));
                messageList.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to set your realm to " + realm).create()));   // Allow player to edit their own
                p.spigot().sendMessage(messageList);

            }
            p.sendMessage(ChatColor.GOLD + "*---------- ----------------- ----------*");
        }
        else if (list.equalsIgnoreCase("allegiance")) {
            p.sendMessage(ChatColor.GOLD + "*---------- Available Allegiances ----------*");
            // Each allegiance entry runs "/allegiance <name>" when clicked, the same pattern as
            // the other two lists.
            for (String allegiance : brp.allegiances) {
                TextComponent messageList = new TextComponent(ChatColor.WHITE + allegiance);

                messageList.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/allegiance " + allegiance));
                messageList.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to set your allegiance to " + allegiance).create()));   // Allow player to edit their own
                p.spigot().sendMessage(messageList);

            }
            p.sendMessage(ChatColor.GOLD + "*---------- ----------------- ----------*");

        }

    }

    //Bird Message
    public void birdMessage(Player sender, Player recipient, String message) {
        // Delivers at once: the sender gets a confirmation naming the recipient, then the
        // recipient gets the arrival notice naming the sender, the quoted text and a reply button.
        // Unset message fields print as "null".
        sender.sendMessage(messageHasBeenDeliveredMessage + " " + recipient.getName());
        recipient.sendMessage(ChatColor.BLUE + "* " + messageHasArrivedMessage + " " + sender.getName());
        recipient.sendMessage(ChatColor.WHITE + "'" + message + "'");

        TextComponent replyMessage = new TextComponent(ChatColor.GREEN + "(Reply)");

        // Uses the same bird/holo choice as the card's send button, but addresses the reply to the
        // original sender. For example, if Alex messages Steve with msgType "bird", Steve's button
        // suggests "/bird Alex ".
        if(msgType.equalsIgnoreCase("bird")) {
            replyMessage.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/bird " + sender.getName() + " "));
        } else {
            replyMessage.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/holo " + sender.getName() + " "));
        }

        replyMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to reply to this message").create()));
        recipient.spigot().sendMessage(replyMessage);
    }
}
