package com.fendelin.millenaireoverridenewvillagescreen.mixin.client;

import com.fendelin.millenaireoverridenewvillagescreen.client.gui.VillageTypeSelectionScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.millenaire.client.gui.AbstractMillenaireScreen;
import org.millenaire.client.gui.NewVillageScreen;
import org.millenaire.client.gui.PanelRenderHelper;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.network.VillageTypeListPayload;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides NewVillageScreen with simplified pagination and custom row creation.
 * Shows a "Random" button plus one button per culture; picking a culture
 * opens VillageTypeSelectionScreen for that culture.
 */
@Mixin(value = NewVillageScreen.class, remap = false)
public abstract class NewVillageScreenMixin extends AbstractMillenaireScreen {

    @Shadow @Final private List<Button> pageButtons;
    @Shadow @Final private Map<String, List<VillageTypeListPayload.VillageTypeEntry>> groupedByCulture;
    @Shadow private List<Object> displayRows;
    @Shadow @Final private VillageTypeListPayload data;
    @Shadow private int rowsPerPage;

    @Shadow
    protected abstract void rebuildPageButtons();

    protected NewVillageScreenMixin(Component title) {
        super(title);
    }

    /**
     * Override init() to add a random row followed by one culture header row per culture.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true, remap = false)
    private void momos$onInit(CallbackInfo ci) {
        // Because init is replaced entirely, this handler must rebuild the rows, page count and
        // widgets itself; super.init() below still runs the parent screen's setup.
        ci.cancel(); // Skip original, implement ourselves

        // Call super manually
        super.init();

        // Build display rows: random row, then culture headers
        List<Object> rows = new ArrayList<>();

        // The row types are found by name and built reflectively. If any lookup or constructor
        // call fails, the rows added so far are kept, so the list may hold only the random row, or
        // nothing.
        try {
            // Add random row
            Class<?> randomRowClass = Class.forName("org.millenaire.client.gui.NewVillageScreen$RandomRow");
            Constructor<?> randomRowCtor = randomRowClass.getDeclaredConstructor();
            randomRowCtor.setAccessible(true);
            rows.add(randomRowCtor.newInstance());

            // Add culture header rows
            Class<?> cultureHeaderRowClass = Class.forName("org.millenaire.client.gui.NewVillageScreen$CultureHeaderRow");
            Constructor<?> cultureHeaderRowCtor = cultureHeaderRowClass.getDeclaredConstructor(String.class, String.class);
            cultureHeaderRowCtor.setAccessible(true);

            // Culture rows follow the iteration order of groupedByCulture, and a culture with an
            // empty entry list gets no row.
            for (Map.Entry<String, List<VillageTypeListPayload.VillageTypeEntry>> group : groupedByCulture.entrySet()) {
                List<VillageTypeListPayload.VillageTypeEntry> entries = group.getValue();
                if (!entries.isEmpty()) {
                    // The header shows the first entry's cultureName, so every entry in a group is
                    // expected to carry the same name.
                    String cultureName = entries.getFirst().cultureName();
                    String cultureKey = group.getKey();
                    rows.add(cultureHeaderRowCtor.newInstance(cultureName, cultureKey));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback: keep whatever rows were added before reflection failed
        }

        // Assigning the shadowed field is what lets rebuildPageButtons and the page counter see
        // the new rows.
        displayRows = rows;

        // Recalculate pagination with parchment boundaries
        int parchY = (height - 220) / 2;
        int contentStartY = parchY + 42;
        int contentEndY = parchY + 220 - 15;
        int availableHeight = contentEndY - contentStartY;
        // The content area runs from parchY+42 to parchY+205, which is 163 px, so 163 / 16 gives
        // 10 rows per page. The page count rounds up: 13 rows make 2 pages, and 0 rows still give
        // 1 page.
        rowsPerPage = Math.max(1, availableHeight / 16);
        totalPages = Math.max(1, (displayRows.size() + rowsPerPage - 1) / rowsPerPage);

        // Reset to page 0 on re-init
        currentPage = 0;

        // Initialize pagination buttons
        int parchX = (width - 204) / 2;
        initPaginationButtons(parchX, parchY, 204, 220, 16, true);

        // Rows, rowsPerPage and currentPage must be set before the buttons are built.
        // updatePaginationButtons comes last so the pagination buttons reflect the new page count.
        rebuildPageButtons();
        updatePaginationButtons();
    }

    /**
     * Override rebuildPageButtons to place elements at cleaner spacing.
     */
    @Inject(method = "rebuildPageButtons", at = @At("HEAD"), cancellable = true, remap = false)
    private void momos$onRebuildPageButtons(CallbackInfo ci) {
        ci.cancel(); // Skip original, implement ourselves

        // Manual cleanup of the previous page's buttons
        for (Button btn : pageButtons) {
            // Each old button is removed from the screen before the list is cleared; otherwise it
            // would stay drawn and clickable after a page change.
            removeWidget(btn);
        }
        pageButtons.clear();

        // Calculate content area
        int parchX = (width - 204) / 2;
        int parchY = (height - 220) / 2;
        int contentX = parchX + 16;
        int y = parchY + 42;

        // With 10 rows per page and 13 rows, page 1 covers indices 10 to 12, since endIdx is
        // clamped to the list size.
        int startIdx = currentPage * rowsPerPage;
        int endIdx = Math.min(startIdx + rowsPerPage, displayRows.size());

        int textWidth = textWidth(204);

        for (int i = startIdx; i < endIdx; i++) {
            Object row = displayRows.get(i);

            // Center buttons: 160px wide, starting at contentX + (textWidth - 160) / 2
            int btnX = contentX + (textWidth - 160) / 2;

            // A row of any other type gets no button but still advances y, which leaves a blank
            // slot.
            if (momos$isRandomRow(row)) {
                Button randomBtn = Button.builder(
                    Component.translatable("gui.millenaire.new_village.random"),
                    button -> {
                        // The random request sends empty strings for both keys with the last
                        // argument true, then closes the screen.
                        PacketDistributor.sendToServer(
                            new VillageCreationRequestPayload(data.targetPos(), "", "", true));
                        onClose();
                    }
                ).bounds(btnX, y, 160, 14).build();
                addRenderableWidget(randomBtn);
                pageButtons.add(randomBtn);
            } else if (momos$isCultureHeaderRow(row)) {
                // Build culture button with gold color for leaders
                String cultureName = momos$getCultureName(row);
                String cultureKey = momos$getCultureKey(row);
                // If the key lookup failed and returned "", entries is null. isLeader is then
                // false, and null is passed on to VillageTypeSelectionScreen.
                List<VillageTypeListPayload.VillageTypeEntry> entries = groupedByCulture.get(cultureKey);

                // Check if player is culture leader (any village of this culture has hasControl=true)
                final boolean isLeader = entries != null && entries.stream()
                    .anyMatch(VillageTypeListPayload.VillageTypeEntry::hasControl);

                // Create component with GOLD color for leaders
                Component buttonText = Component.literal(cultureName);
                if (isLeader) {
                    // copy() gives a mutable component for withStyle, because buttonText is typed
                    // as Component.
                    buttonText = buttonText.copy().withStyle(ChatFormatting.GOLD);
                }

                Button cultureBtn = Button.builder(
                    buttonText,
                    button -> {
                        // The double cast is needed because the compiler sees the mixin class,
                        // while at runtime this object is a NewVillageScreen; it is passed on as
                        // the parent screen.
                        if (minecraft != null) {
                            minecraft.setScreen(new VillageTypeSelectionScreen(
                                data, cultureKey, cultureName, entries, (NewVillageScreen)(Object)this));
                        }
                    }
                ).bounds(btnX, y, 160, 14).build();
                addRenderableWidget(cultureBtn);
                pageButtons.add(cultureBtn);
            }

            // Each row takes 16 px, matching availableHeight / 16 in init. Buttons are 14 px tall,
            // which leaves a 2 px gap.
            y += 16;
        }
    }

    /**
     * Override render() to draw the overlay, parchment, title and page counter, then the widgets.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private void momos$onRender(GuiGraphics graphics, int mouseX, int mouseY,
                          float partialTick, CallbackInfo ci) {
        // The original render never runs. The overlay is ARGB black at alpha 0x60, and widgets are
        // drawn last by super.render so they sit above the parchment.
        ci.cancel(); // Skip original, implement ourselves

        // Dark overlay
        graphics.fill(0, 0, width, height, 0x60000000);

        // Parchment background
        int parchX = (width - 204) / 2;
        // The 204x220 centred parchment must match the geometry used in init and
        // rebuildPageButtons, or buttons will drift off the panel.
        int parchY = (height - 220) / 2;
        PanelRenderHelper.renderTexturedBackground(graphics, PanelRenderHelper.PANEL_TEXTURE,
                parchX, parchY, 204, 220);

        // Title plate
        renderParchmentHeader(graphics, Component.translatable("gui.millenaire.new_village.title"),
                parchX, parchY, 204);

        // Page counter
        renderPageCounter(graphics, parchX, parchY, 204, 220);

        // Call AbstractMillenaireScreen.render to render widgets
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Override mouseClicked() to handle button interactions.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void momos$onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Just delegate to super which handles button clicks
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        // setReturnValue on a cancellable callback also cancels, so the original mouseClicked body
        // never runs.
        cir.setReturnValue(handled);
    }

    // ====== Reflection Helpers (String-Based Instance Checks) ======

    @Unique
    private static boolean momos$isRandomRow(Object obj) {
        // This is a suffix match on the class name, so any class ending in "$RandomRow", nested in
        // any outer class, counts.
        return obj != null && obj.getClass().getName().endsWith("$RandomRow");
    }

    @Unique
    private static boolean momos$isCultureHeaderRow(Object obj) {
        return obj != null && obj.getClass().getName().endsWith("$CultureHeaderRow");
    }

    @Unique
    private static String momos$getCultureName(Object cultureHeaderRowObj) {
        try {
            // getMethod finds only public methods. Any failure returns "", which then misses in
            // groupedByCulture.
            Method m = cultureHeaderRowObj.getClass().getMethod("cultureName");
            m.setAccessible(true);
            return (String) m.invoke(cultureHeaderRowObj);
        } catch (Exception e) {
            return "";
        }
    }

    @Unique
    private static String momos$getCultureKey(Object cultureHeaderRowObj) {
        try {
            Method m = cultureHeaderRowObj.getClass().getMethod("cultureKey");
            m.setAccessible(true);
            return (String) m.invoke(cultureHeaderRowObj);
        } catch (Exception e) {
            return "";
        }
    }
}
