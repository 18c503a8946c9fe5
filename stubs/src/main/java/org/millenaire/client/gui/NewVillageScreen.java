// Stand-in for Millénaire's NewVillageScreen: lists a Random row, then each culture's header
// followed by its village types; a type's button asks the server to found it.
package org.millenaire.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.network.VillageTypeListPayload;

/**
 * The constructor groups entries by culture key in arrival order. init flattens them into a Random
 * row, then a header and the types for each culture. It then sizes the pages and builds the
 * buttons for the current page, which rebuildPageButtons replaces whenever the page turns.
 */
public class NewVillageScreen extends AbstractMillenaireScreen {
    private final List<Button> pageButtons = new ArrayList<>();
    private final Map<String, List<VillageTypeListPayload.VillageTypeEntry>> groupedByCulture = new LinkedHashMap<>();
    private final VillageTypeListPayload data;
    private List<Object> displayRows = new ArrayList<>();
    private int rowsPerPage = 10;

    private record RandomRow() {}

    private record CultureHeaderRow(String cultureName, String cultureKey) {}

    public NewVillageScreen(VillageTypeListPayload data) {
        super(Component.translatable("gui.millenaire.new_village.title"));
        this.data = data;
        for (VillageTypeListPayload.VillageTypeEntry entry : data.entries()) {
            groupedByCulture.computeIfAbsent(entry.cultureKey(), k -> new ArrayList<>()).add(entry);
        }
    }

    @Override
    protected void init() {
        super.init();
        displayRows = new ArrayList<>();
        displayRows.add(new RandomRow());
        groupedByCulture.forEach((cultureKey, entries) -> {
            displayRows.add(new CultureHeaderRow(entries.getFirst().cultureName(), cultureKey));
            displayRows.addAll(entries);
        });
        // This is ceiling division: 23 rows at 10 per page give (23 + 9) / 10 = 3 pages, and with
        // no entries the Random row alone still gives one page.
        totalPages = Math.max(1, (displayRows.size() + rowsPerPage - 1) / rowsPerPage);
        currentPage = 0;
        initPaginationButtons((width - 204) / 2, (height - 220) / 2, 204, 220, 16, true);
        rebuildPageButtons();
        updatePaginationButtons();
    }

    protected void rebuildPageButtons() {
        pageButtons.forEach(this::removeWidget);
        pageButtons.clear();
        int x = (width - 204) / 2 + 22;
        int y = (height - 220) / 2 + 42;
        int end = Math.min(displayRows.size(), (currentPage + 1) * rowsPerPage);
        for (int i = currentPage * rowsPerPage; i < end; i++, y += 16) {
            Button button = switch (displayRows.get(i)) {
                case RandomRow row -> Button.builder(Component.translatable("gui.millenaire.new_village.random"),
                        b -> request("", "", true)).bounds(x, y, 160, 14).build();
                case CultureHeaderRow row -> Button.builder(Component.literal(row.cultureName()), b -> { })
                        .bounds(x, y, 160, 14).build();
                case VillageTypeListPayload.VillageTypeEntry entry -> Button.builder(Component.literal(entry.displayName()),
                        b -> request(entry.cultureKey(), entry.typeKey(), false)).bounds(x, y, 160, 14).build();
                default -> throw new IllegalStateException("Unknown row " + displayRows.get(i));
            };
            button.active = !(displayRows.get(i) instanceof CultureHeaderRow);
            pageButtons.add(addRenderableWidget(button));
        }
    }

    private void request(String cultureKey, String typeKey, boolean random) {
        PacketDistributor.sendToServer(new VillageCreationRequestPayload(data.targetPos(), cultureKey, typeKey, random));
        onClose();
    }

    @Override
    protected void onPageChanged() {
        super.onPageChanged();
        rebuildPageButtons();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderParchmentHeader(graphics, title, (width - 204) / 2, (height - 220) / 2, 204);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
