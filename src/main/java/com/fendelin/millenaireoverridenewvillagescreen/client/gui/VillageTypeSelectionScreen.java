/*
 * First-step picker that lists the village types of one culture as paged buttons. init turns each
 * entry into one row, or two rows when the type requires culture control: the controlled village
 * itself, plus a custom-townhall row that opens ControlledTownhallSelectionScreen with this screen
 * as its parent. Rows are rebuilt per page in the same way as in the townhall screen. Normal and
 * controlled rows send a creation request and close every screen, and Escape returns to the
 * NewVillageScreen it came from.
 */
package com.fendelin.millenaireoverridenewvillagescreen.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.millenaire.client.gui.AbstractMillenaireScreen;
import org.millenaire.client.gui.NewVillageScreen;
import org.millenaire.client.gui.PanelRenderHelper;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.network.VillageTypeListPayload;

/**
 * First step screen: shows all village types for a culture.
 * Village types that require culture control also get a custom town hall option.
 * Paginated layout on a parchment panel.
 */
public class VillageTypeSelectionScreen extends AbstractMillenaireScreen {

    /**
     * The same panel and row geometry as the townhall screen, giving 10 rows per page.
     */
    private static final int PARCHMENT_WIDTH = 204;
    private static final int PARCHMENT_HEIGHT = 220;
    private static final int TEXT_WIDTH = textWidth(PARCHMENT_WIDTH);
    private static final int BUTTON_ROW_HEIGHT = 16;
    private static final int BUTTON_WIDTH = 160;
    private static final int BUTTON_HEIGHT = 14;

    private final VillageTypeListPayload data;
    private final String cultureKey;
    private final String cultureName;
    /**
     * Never null; a null argument becomes an empty list.
     */
    private final List<VillageTypeListPayload.VillageTypeEntry> entries;
    private final NewVillageScreen parentScreen;

    private final List<Button> pageButtons = new ArrayList<>();
    private final List<RowItem> rowItems = new ArrayList<>();
    private int rowsPerPage;

    /**
     * NORMAL_VILLAGE is one row per entry, while a control-requiring entry yields
     * CONTROLLED_VILLAGE followed by CUSTOM_TOWNHALL.
     */
    private enum RowType { NORMAL_VILLAGE, CONTROLLED_VILLAGE, CUSTOM_TOWNHALL }
    private record RowItem(
            RowType type,
            VillageTypeListPayload.VillageTypeEntry entry
    ) {}

    public VillageTypeSelectionScreen(VillageTypeListPayload data, String cultureKey,
                                      String cultureName,
                                      List<VillageTypeListPayload.VillageTypeEntry> entries,
                                      NewVillageScreen parentScreen) {
        super(Component.literal(cultureName));
        this.data = data;
        this.cultureKey = cultureKey;
        this.cultureName = cultureName;
        this.entries = entries != null ? entries : List.of();
        this.parentScreen = parentScreen;
    }

    @Override
    protected void init() {
        super.init();
        // Cleared because init runs again on re-initialisation.
        rowItems.clear();

        for (VillageTypeListPayload.VillageTypeEntry entry : entries) {
            // Both rows of a controlled entry are added next to each other, but paging can still
            // split them across two pages.
            if (entry.requiresControl()) {
                rowItems.add(new RowItem(RowType.CONTROLLED_VILLAGE, entry));
                rowItems.add(new RowItem(RowType.CUSTOM_TOWNHALL, entry));
            } else {
                rowItems.add(new RowItem(RowType.NORMAL_VILLAGE, entry));
            }
        }

        // Pagination setup
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;
        int contentStartY = parchY + 42;
        int contentEndY = parchY + PARCHMENT_HEIGHT - 15;
        int availableHeight = contentEndY - contentStartY;
        int totalRows = rowItems.size();

        rowsPerPage = Math.max(1, availableHeight / BUTTON_ROW_HEIGHT);
        // Counts rows, not entries: 6 controlled and 3 normal entries give 15 rows, and (15+9)/10
        // = 2 pages.
        totalPages = Math.max(1, (totalRows + rowsPerPage - 1) / rowsPerPage);
        currentPage = 0;

        // Init pagination buttons
        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        initPaginationButtons(parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT, BUTTON_ROW_HEIGHT, true);

        rebuildPageButtons();
        updatePaginationButtons();
    }

    @Override
    protected void onPageChanged() {
        super.onPageChanged();
        rebuildPageButtons();
    }

    private void rebuildPageButtons() {
        // Remove old page buttons
        for (Button btn : pageButtons) {
            this.removeWidget(btn);
        }
        pageButtons.clear();

        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;
        int contentX = parchX + 16;
        int y = parchY + 42;

        int totalRows = rowItems.size();
        int startIdx = currentPage * rowsPerPage;
        int endIdx = Math.min(startIdx + rowsPerPage, totalRows);

        for (int i = startIdx; i < endIdx; i++) {
            int btnX = contentX + (TEXT_WIDTH - BUTTON_WIDTH) / 2;

            RowItem item = rowItems.get(i);
            VillageTypeListPayload.VillageTypeEntry entry = item.entry();

            switch (item.type()) {
                case NORMAL_VILLAGE -> {
                    Button btn = Button.builder(Component.literal(entry.displayName()), button -> {
                        PacketDistributor.sendToServer(new VillageCreationRequestPayload(
                                data.targetPos(), entry.cultureKey(), entry.typeKey(), false));
                        closeFully();
                    }).bounds(btnX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
                    addRenderableWidget(btn);
                    pageButtons.add(btn);
                }
                case CONTROLLED_VILLAGE -> {
                    // The translated suffix is flattened to a string when the button is built, so
                    // a language change shows only after a rebuild.
                    String label = entry.displayName() + " " + Component.translatable("gui.millenaire.new_village.controlled_suffix").getString();
                    Button controlledBtn = Button.builder(Component.literal(label), button -> {
                        PacketDistributor.sendToServer(new VillageCreationRequestPayload(
                                data.targetPos(), entry.cultureKey(), entry.typeKey(), false));
                        closeFully();
                    }).bounds(btnX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
                    // Without control the button is shown but disabled, and the tooltip explains
                    // why.
                    boolean hasPermission = entry.hasControl();
                    controlledBtn.active = hasPermission;
                    if (!hasPermission) {
                        controlledBtn.setTooltip(Tooltip.create(Component.translatable("gui.millenaire.new_village.requires_culture_control")));
                    }
                    addRenderableWidget(controlledBtn);
                    pageButtons.add(controlledBtn);
                }
                case CUSTOM_TOWNHALL -> {
                    String customLabel = Component.translatable("gui.millenaire.new_village.custom_prefix").getString() + " " + entry.displayName();
                    Button customBtn = Button.builder(Component.literal(customLabel), button -> {
                        if (this.minecraft != null) {
                            // Gather all village types for this culture to find town halls
                            List<VillageTypeListPayload.VillageTypeEntry> allEntriesForCulture =
                                    this.entries.stream().filter(e -> e.cultureKey().equals(this.cultureKey)).toList();
                            
                            // Passing this as the parent lets Escape on the next screen come back
                            // here with the same rows.
                            this.minecraft.setScreen(new ControlledTownhallSelectionScreen(data, cultureKey, cultureName, entry.typeKey(), entry.displayName(), allEntriesForCulture, this));
                        }
                    }).bounds(btnX, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();
                    
                    // The same permission gate as the controlled row, so the custom option is also
                    // unavailable without control.
                    boolean hasPermission = entry.hasControl();
                    customBtn.active = hasPermission;
                    if (!hasPermission) {
                        customBtn.setTooltip(Tooltip.create(Component.translatable("gui.millenaire.new_village.requires_culture_control")));
                    }
                    addRenderableWidget(customBtn);
                    pageButtons.add(customBtn);
                }
            }
            // Advances one row for each item, whatever its type.
            y += BUTTON_ROW_HEIGHT;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0x60000000);

        int parchX = (this.width - PARCHMENT_WIDTH) / 2;
        int parchY = (this.height - PARCHMENT_HEIGHT) / 2;

        PanelRenderHelper.renderTexturedBackground(graphics, PanelRenderHelper.PANEL_TEXTURE,
                parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT);

        // Using custom header for cultureName
        renderParchmentHeader(graphics, Component.literal(cultureName), parchX, parchY, PARCHMENT_WIDTH);

        renderPageCounter(graphics, parchX, parchY, PARCHMENT_WIDTH, PARCHMENT_HEIGHT);

        // Drawn after the panel so the widgets appear on top.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Escape returns to the culture screen; there is a full close only when there is no client
        // instance.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parentScreen);
        } else {
            super.onClose();
        }
    }

    /**
     * Used after a request is sent, closing outright instead of going back to the parent.
     */
    private void closeFully() {
        super.onClose();
    }

}
