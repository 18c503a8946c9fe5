/*
 * Second-step picker for a village type: it walks every village type of the culture, collects the
 * plans of their center buildings, and shows one button per distinct plan. init rebuilds that
 * list, works out the paging, and then builds the buttons for the current page. onPageChanged
 * swaps those buttons in place. Choosing a plan sends a creation request whose type key joins the
 * target type with the type that owns the plan, and then closes every screen. Escape goes back to
 * the parent VillageTypeSelectionScreen instead.
 */
package com.fendelin.millenaireoverridenewvillagescreen.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.millenaire.client.gui.AbstractMillenaireScreen;
import org.millenaire.client.gui.PanelRenderHelper;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.network.VillageTypeListPayload;

/**
 * Second step screen: Lets player choose which townhall design to use.
 * If multiple villages in the culture reference the same townhall, it shows which villages own that design.
 */
public class ControlledTownhallSelectionScreen extends AbstractMillenaireScreen {

    /** A town hall plan together with the village types that use it. */
    public record TownhallItem(String villageTypeKey, Component townhallName, List<Component> villageNames) {}

    /**
     * The panel size is centered on screen in init, rebuildPageButtons and render, so all three
     * must use the same values to line up.
     */
    private static final int PARCHMENT_WIDTH = 204;
    private static final int PARCHMENT_HEIGHT = 220;
    /**
     * The text column width comes from the base class; buttons are centered inside it, so it must
     * stay at least BUTTON_WIDTH or buttons shift left of the content edge.
     */
    private static final int TEXT_WIDTH = textWidth(PARCHMENT_WIDTH);
    /**
     * The vertical step between rows drives paging: the content area runs from parchY+42 to
     * parchY+205, so 163 / 16 gives 10 rows per page.
     */
    private static final int BUTTON_ROW_HEIGHT = 16;
    private static final int BUTTON_WIDTH = 160;
    private static final int BUTTON_HEIGHT = 14;

    /**
     * Only its targetPos is read here, and it is forwarded in the creation request.
     */
    private final VillageTypeListPayload data;
    private final String cultureKey;
    private final String cultureName;
    /**
     * Forms the first half of the combined key sent to the server, whatever townhall is picked.
     */
    private final String targetVillageTypeKey;
    private final String targetVillageName;
    /**
     * May be null, in which case no townhall rows are built and a single empty page is shown.
     */
    private final List<VillageTypeListPayload.VillageTypeEntry> allCultureEntries;
    private final VillageTypeSelectionScreen parentScreen;

    /**
     * Holds the widgets of the page on screen so they can be removed before the next page is
     * built.
     */
    private final List<Button> pageButtons = new java.util.ArrayList<>();
    private final List<TownhallItem> townhallItems = new java.util.ArrayList<>();
    private int rowsPerPage;

    public ControlledTownhallSelectionScreen(VillageTypeListPayload data, String cultureKey,
                                             String cultureName, String targetVillageTypeKey,
                                             String targetVillageName,
                                             List<VillageTypeListPayload.VillageTypeEntry> allCultureEntries,
                                             VillageTypeSelectionScreen parentScreen) {
        // Translatable title with a literal fallback that embeds the village name, also passed as
        // the format argument.
        super(Component.translatableWithFallback("gui.millenaire.new_village.custom_townhall_title",
                "自定义 " + targetVillageName + " 的中心建筑", targetVillageName));
        this.data = data;
        this.cultureKey = cultureKey;
        this.cultureName = cultureName;
        this.targetVillageTypeKey = targetVillageTypeKey;
        this.targetVillageName = targetVillageName;
        this.allCultureEntries = allCultureEntries;
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is re-initialised, so the list is cleared to avoid
        // duplicate rows.
        townhallItems.clear();

        // --- Town Hall Aggregation ---
        if (allCultureEntries != null) {
            // Keyed by plan location, so village types sharing one center plan merge into one row;
            // insertion order keeps the first-seen order of the entries.
            var aggregatedMap = new java.util.LinkedHashMap<ResourceLocation, TownhallItem>();

            for (VillageTypeListPayload.VillageTypeEntry entry : allCultureEntries) {
                var villageNameComp = Component.literal(entry.displayName());
                
                // Try direct lookup first (handles both 'millenaire' base culture and other namespaces)
                ResourceLocation villageTypeId = ResourceLocation.fromNamespaceAndPath(entry.cultureKey(), entry.typeKey());
                var vt = ModCultures.getVillageType(villageTypeId);
                
                // If not found, try fallback to 'millenaire' namespace
                if (vt == null) {
                    // A null lookup under the entry's culture namespace is retried under the
                    // millenaire namespace with the same path.
                    villageTypeId = ResourceLocation.fromNamespaceAndPath("millenaire", entry.typeKey());
                    vt = ModCultures.getVillageType(villageTypeId);
                }
                
                // Types that cannot be resolved or have no layout add no rows.
                if (vt == null || vt.layout() == null) continue;

                for (VillageType.LayoutSlot slot : vt.layout()) {
                    String role = slot.role();
                    // Both spellings match, in any case; a slot with a null role is skipped.
                    if (role != null && ("center".equalsIgnoreCase(role) || "centre".equalsIgnoreCase(role))) {
                        ResourceLocation planLoc = slot.plan();

                        // Generate the human-readable name from the plan resource location.
                        var planPath = planLoc.getPath();
                        // Keeps only the last path segment, e.g. "town/big_hall" becomes
                        // "big_hall", giving the key suffix and the fallback "Big Hall".
                        var displayPath = planPath.contains("/") ? planPath.substring(planPath.lastIndexOf('/') + 1) : planPath;
                        // Uses the entry's culture key even when the type was found through the
                        // millenaire fallback.
                        var translationKey = "building.millenaire." + entry.cultureKey() + "." + displayPath;
                        var fallback = capitalizeWords(displayPath.replace('_', ' '));
                        var townhallNameComp = Component.translatableWithFallback(translationKey, fallback);

                        // A plan seen before keeps the type key and name of its first owner; later
                        // owners only add their display name, and equal names are not added twice.
                        if (aggregatedMap.containsKey(planLoc)) {
                            TownhallItem existing = aggregatedMap.get(planLoc);
                            if (!existing.villageNames().contains(villageNameComp)) {
                                existing.villageNames().add(villageNameComp);
                            }
                        } else {
                            var villageNames = new java.util.ArrayList<Component>();
                            villageNames.add(villageNameComp);

                            // The type key stored here is the one that ends up after the semicolon
                            // in the request.
                            aggregatedMap.put(planLoc, new TownhallItem(entry.typeKey(), townhallNameComp, villageNames));
                        }
                    }
                }
            }

            townhallItems.addAll(aggregatedMap.values());
        }

        // The same geometry as rebuildPageButtons, computed here only to size the pages.
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;
        int contentStartY = parchY + 42;
        int contentEndY = parchY + PARCHMENT_HEIGHT - 15;
        int availableHeight = contentEndY - contentStartY;
        int totalRows = townhallItems.size();

        rowsPerPage = Math.max(1, availableHeight / BUTTON_ROW_HEIGHT);
        // Ceiling division with a minimum of one page: 23 rows at 10 per page gives (23+9)/10 = 3,
        // and 0 rows still give 1.
        totalPages = Math.max(1, (totalRows + rowsPerPage - 1) / rowsPerPage);
        // The page is reset on every init, so a resize returns to the first page.
        currentPage = 0;

        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        initPaginationButtons(parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT, BUTTON_ROW_HEIGHT, true);

        // Buttons are built before the pagination buttons are updated, matching onPageChanged,
        // which rebuilds after the base class has moved currentPage.
        rebuildPageButtons();
        updatePaginationButtons();
    }

    @Override
    protected void onPageChanged() {
        super.onPageChanged();
        rebuildPageButtons();
    }

    private void rebuildPageButtons() {
        // Old page widgets must be removed from the screen, or they stay clickable under the new
        // page's buttons.
        for (Button btn : pageButtons) {
            this.removeWidget(btn);
        }
        pageButtons.clear();

        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;
        int contentX = parchX + 16;
        int y = parchY + 42;

        int totalRows = townhallItems.size();
        // Slices the list for the current page: page 2 with 10 rows per page and 23 items shows
        // indices 20 to 22.
        int startIdx = currentPage * rowsPerPage;
        int endIdx = Math.min(startIdx + rowsPerPage, totalRows);

        for (int i = startIdx; i < endIdx; i++) {
            // Centers the fixed-width button in the text column; every row uses the same x.
            int btnX = contentX + (TEXT_WIDTH - BUTTON_WIDTH) / 2;

            TownhallItem item = townhallItems.get(i);
            // Joins the target type and the plan owner's type with a semicolon, e.g. "a;b"; when
            // the target owns the plan itself, both halves are equal.
            String combinedTypeKey = this.targetVillageTypeKey + ";" + item.villageTypeKey();

            Button townhallBtn = Button.builder(item.townhallName(), button -> {
                // Unlike the first screen, this request sets the final flag to true.
                PacketDistributor.sendToServer(new VillageCreationRequestPayload(
                        data.targetPos(), cultureKey, combinedTypeKey, true));
                // Bypasses the overridden onClose, so the player is not sent back to the parent
                // screen after sending the request.
                closeFully();
            }).bounds(btnX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();

            // Set Tooltip
            String joinedVillageNames = item.villageNames().stream()
                    .map(Component::getString)
                    .collect(java.util.stream.Collectors.joining(", "));
            townhallBtn.setTooltip(Tooltip.create(
                    Component.translatable("gui.millenaire.new_village.townhall_belongs_to", joinedVillageNames)));

            addRenderableWidget(townhallBtn);
            pageButtons.add(townhallBtn);
            y += BUTTON_ROW_HEIGHT;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen before the panel is drawn on top.
        graphics.fill(0, 0, this.width, this.height, 0x60000000);

        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;

        PanelRenderHelper.renderTexturedBackground(graphics, PanelRenderHelper.PANEL_TEXTURE,
                parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT);

        // Built again each frame with the same key and fallback as the constructor's title.
        Component headerTitle = Component.translatableWithFallback("gui.millenaire.new_village.custom_townhall_title",
                "自定义 " + targetVillageName + " 的中心建筑", targetVillageName);
        renderParchmentHeader(graphics, headerTitle, parchX, parchY, PARCHMENT_WIDTH);
        renderPageCounter(graphics, parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT);

        // Called last so the widgets draw over the panel and header.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Back or Escape returns to the type list; closing fully falls back to the base behaviour
        // only when there is no client instance.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parentScreen);
        } else {
            super.onClose();
        }
    }

    /**
     * Reaches the base onClose directly, skipping the return to the parent screen.
     */
    private void closeFully() {
        super.onClose();
    }

    /**
     * Title-cases space-separated words, e.g. "big hall" becomes "Big Hall"; runs of spaces give
     * empty tokens that are skipped, and null or empty input gives "".
     */
    private static String capitalizeWords(String input) {
        if (input == null || input.isEmpty()) return "";
        String[] words = input.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }
}
