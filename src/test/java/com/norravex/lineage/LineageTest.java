/*
 * Plays each job of the plug-in on the stand-in server: it reads plugin.yml and enables
 * LineagePlugin on a temporary folder, the test types lines as a person would, and the outcome is
 * read from what the server printed, the story in LineageData and lineage.yml.
 */
package com.norravex.lineage;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norravex.lineage.data.EventType;
import com.norravex.lineage.data.LineageData;
import com.norravex.lineage.data.LineageEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LineageTest {
    @TempDir
    Path folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Server server;
    private LineageData data;
    private Path file;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile(), new PrintStream(printed, true, UTF_8));
        data = ((LineagePlugin) server.getPlugin()).getData();
        file = folder.resolve("plugins/Lineage/lineage.yml");
    }

    /** Types the lines and returns what the server printed for them. */
    private String play(String... lines) {
        printed.reset();
        for (String line : lines) server.line(line);
        return printed.toString(UTF_8);
    }

    private String heldId(String player) {
        return data.getLineageId(server.player(player).getInventory().getItemInMainHand());
    }

    /** The story of the player's held item, oldest first, as "TYPE detail". */
    private List<String> story(String player) {
        return data.getEvents(heldId(player)).stream().map(e -> (e.type() + " " + e.detail()).trim()).toList();
    }

    @Test
    void startWritesTheFileAndTheStoryLastsToTheNextStart() throws Exception {
        assertTrue(printed.toString(UTF_8).contains("[Lineage] Lineage enabled."));
        assertTrue(Files.exists(file));
        play("craft alice diamond_sword");
        String id = heldId("alice");
        server.stop();
        assertTrue(Files.readString(file).contains(id));
        start();
        assertEquals(List.of(EventType.CRAFTED), data.getEvents(id).stream().map(LineageEvent::type).toList());
    }

    @Test
    void lineageOpensTheStoryOfTheHeldItem() {
        String menu = play("give alice diamond_sword", "run alice lineage");
        assertTrue(menu.startsWith("[alice] opened Item Lineage\n  4 DIAMOND_SWORD | First owner: alice | Current owner: alice"));
        assertTrue(menu.contains("\n  9 COMPASS \"Discovered — by alice\""));
        assertTrue(menu.endsWith("\n  49 BARRIER \"Close\"\n"));
        assertEquals(List.of("DISCOVERED Story began"), story("alice"));
        assertEquals("[console] Only players can read an item's story.\n", play("lineage"));
        assertEquals("[bob] Hold an item to see its story.\n", play("run bob lineage"));
        assertTrue(play("give carol dirt", "run carol lineage").startsWith("[carol] This item has no story yet — lineage tracks"));
    }

    @Test
    void tabCompletionOffersNothing() {
        assertEquals("[]\n", play("tab alice lineage d"));
    }

    @Test
    void craftingStartsTheStoryOfAWorthyItemOnly() {
        assertEquals("[alice] holds DIAMOND_SWORD | Lineage: 1 owner • 0 kills\n", play("craft alice diamond_sword", "hand alice"));
        assertEquals(List.of("CRAFTED"), story("alice"));
        assertEquals("[alice] holds STICK\n", play("craft alice stick", "hand alice"));
    }

    @Test
    void passingAnItemOnRecordsEachNewOwnerOnce() {
        play("craft alice diamond_sword", "drop alice", "pickup bob");
        assertTrue(play("hand bob").endsWith("Lineage: 2 owners • 0 kills\n"));
        play("drop bob", "pickup bob");
        assertEquals(List.of("CRAFTED", "OWNER"), story("bob"));
        play("give carol iron_sword", "drop carol", "pickup carol");
        assertEquals(List.of("DISCOVERED"), story("carol"));
        Item sword = new Item(new ItemStack(Material.IRON_SWORD));
        server.getPluginManager().callEvent(new EntityPickupItemEvent(new LivingEntity("Zombie", null), sword));
        assertFalse(data.hasLineage(sword.getItemStack()));
    }

    @Test
    void aKillIsTalliedOnTheWeaponButNotOnFists() throws Exception {
        play("kill bob Zombie", "give alice diamond_sword");
        assertTrue(play("kill alice Zombie", "hand alice").endsWith("Lineage: 1 owner • 1 kill\n"));
        assertEquals(List.of("DISCOVERED First used in battle", "KILL Zombie"), story("alice"));
        server.stop();
        assertEquals(1, Files.readString(file).split("type: KILL").length - 1);
    }

    @Test
    void enchantingRecordsTheEnchantmentsInOrder() {
        play("give alice diamond_sword", "enchant alice sharpness 3 fire_aspect 2");
        assertEquals(List.of("ENCHANTED Sharpness III, Fire aspect II"), story("alice"));
    }

    @Test
    void takingAnAnvilResultReforgesTheStory() {
        play("craft alice diamond_sword", "anvil alice Oathkeeper");
        assertEquals(List.of("CRAFTED", "REFORGED"), story("alice"));
        play("give bob iron_sword", "anvil bob");
        assertEquals(List.of("REFORGED"), story("bob"));

        Inventory anvil = new Inventory(InventoryType.ANVIL, null, 3, Component.text("Anvil"));
        anvil.setItem(0, server.player("alice").getInventory().getItemInMainHand());
        anvil.setItem(2, new ItemStack(Material.DIAMOND_SWORD));
        InventoryView view = new InventoryView(server.player("alice"), anvil);
        server.getPluginManager().callEvent(new InventoryClickEvent(view, 0, InventoryAction.PICKUP_ALL));
        server.getPluginManager().callEvent(new InventoryClickEvent(view, 2, InventoryAction.PICKUP_ALL));
        assertEquals(data.getLineageId(anvil.getItem(0)), data.getLineageId(anvil.getItem(2)));
        assertEquals(List.of("CRAFTED", "REFORGED", "REFORGED"), story("alice"));
    }

    @Test
    void sneakingRightClickIntoAirOpensTheStory() {
        assertTrue(play("give alice diamond_sword", "rightclick alice sneak").startsWith("[alice] opened Item Lineage"));
        PlayerInteractEvent click = new PlayerInteractEvent(server.player("alice"), Action.RIGHT_CLICK_AIR);
        server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals("", play("give bob diamond_sword", "rightclick bob", "give bob bow", "rightclick bob sneak"));
    }

    @Test
    void theMenuShowsTheStoryNewestFirst() {
        String menu = play("craft alice diamond_sword", "drop alice", "pickup bob", "kill bob Zombie", "run bob lineage");
        assertTrue(menu.contains("First owner: alice | Current owner: bob | Owners: 2  •  Kills: 1 | Story began: "));
        assertTrue(menu.contains(" | 3 moments recorded\n"
                + "  9 NETHERITE_SWORD \"Kill — bob slew Zombie\" | "));
        assertTrue(menu.contains(" | Total kills with this item: 1\n"
                + "  10 PLAYER_HEAD \"New owner — bob picked it up\" | "));
        assertTrue(menu.contains("\n  11 CRAFTING_TABLE \"Crafted — by alice\" | "));
    }

    @Test
    void theMenuIsReadOnlyAndCloseClosesIt() {
        play("give alice diamond_sword", "run alice lineage");
        assertEquals("[alice] click cancelled\n", play("click alice 4"));
        assertEquals("[alice] closed the inventory\n[alice] click cancelled\n", play("click alice 49"));
        Player alice = server.player("alice");
        alice.openInventory(Bukkit.createInventory(null, 9, Component.text("Chest")));
        assertEquals("[alice] click went through\n", play("click alice 0"));
    }

    @Test
    void aChangeIsSavedTwentyTicksLater() throws Exception {
        play("craft alice diamond_sword");
        for (int tick = 1; tick < 20; tick++) server.tick();
        assertFalse(Files.readString(file).contains("CRAFTED"));
        server.tick();
        assertTrue(Files.readString(file).contains("CRAFTED"));
    }

    @Test
    void aLongStoryKeepsTheNewestFiftyEventsAndCountsEveryKill() {
        play("give alice diamond_sword");
        for (int kill = 1; kill <= 55; kill++) play("kill alice Zombie" + kill);
        List<String> story = story("alice");
        assertEquals(List.of("KILL Zombie6", "KILL Zombie55"), List.of(story.get(0), story.get(49)));
        assertEquals(50, story.size());
        assertTrue(play("hand alice").endsWith("Lineage: 1 owner • 55 kills\n"));
        String menu = play("run alice lineage");
        assertTrue(menu.contains("\n  49 BARRIER \"Close\"\n  50 NETHERITE_SWORD \"Kill — alice slew Zombie15\""));
        assertTrue(menu.contains("\n  53 PAPER \"…and 7 older moments\" | Only the latest 43 moments are shown.\n"));
    }

    @Test
    void ownersAreTheFirstOriginAndEveryNewOwner() {
        play("give alice diamond_sword", "run alice lineage");
        String id = heldId("alice");
        for (EventType type : List.of(EventType.CRAFTED, EventType.KILL, EventType.OWNER, EventType.OWNER)) {
            data.recordEvent(id, new LineageEvent(1, type, server.player("bob").getUniqueId(), "bob", ""));
        }
        assertEquals(3, data.getOwnerCount(id));
    }

    @Test
    void stackablesNeverGetAStoryEvenWhenNamed() {
        assertTrue(play("give alice dirt Lucky dirt", "run alice lineage").startsWith("[alice] This item has no story yet"));
        assertTrue(play("give alice saddle Old saddle", "run alice lineage").startsWith("[alice] opened Item Lineage"));
    }

    @Test
    void aStoredEventOfUnknownTypeIsSkipped() throws Exception {
        server.stop();
        Files.writeString(file, "items:\n  old:\n    events:\n    - {t: 1, type: TELEPORTED}\n"
                + "    - {t: 2, type: KILL, name: alice, detail: Zombie}\n");
        start();
        assertEquals(List.of(EventType.KILL), data.getEvents("old").stream().map(LineageEvent::type).toList());
    }
}
