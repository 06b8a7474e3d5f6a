// Stand-in for the Paper API's Material: the materials Lineage names and a few to play the jobs
// with, each with its real max stack size.
package org.bukkit;

public enum Material {
    AIR(64), ANVIL(64), BARRIER(64), BOW(1), COMPASS(64), CRAFTING_TABLE(64), CROSSBOW(1),
    DIAMOND_CHESTPLATE(1), DIAMOND_PICKAXE(1), DIAMOND_SWORD(1), DIRT(64), ELYTRA(1),
    ENCHANTING_TABLE(64), FISHING_ROD(1), FLINT_AND_STEEL(1), IRON_AXE(1), IRON_HELMET(1),
    IRON_PICKAXE(1), IRON_SWORD(1), MACE(1), NETHERITE_SWORD(1), PAPER(64), PLAYER_HEAD(64),
    SADDLE(1), SHEARS(1), SHIELD(1), STICK(64), TRIDENT(1), WOODEN_SWORD(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
