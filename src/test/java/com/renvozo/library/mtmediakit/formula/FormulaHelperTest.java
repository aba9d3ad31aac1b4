/*
 * Checks that a formula fills an editor with clips and AR effects, and how AR effects behave when
 * they are added, removed and copied. Tests that need an editor start the kit with the AR manager,
 * whose editor holds the effect list. The other tests build a sticker or a picture-in-picture
 * handle straight from tracks. Each test that starts the kit ends with destroyMediaKit, which is
 * expected to empty the AR effect list as well.
 */
package com.renvozo.library.mtmediakit.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.library.mtmediakit.MediaKitTestKit;
import com.renvozo.library.mtmediakit.ar.ARManager;
import com.renvozo.library.mtmediakit.ar.editor.AREffectEditor;
import com.renvozo.library.mtmediakit.ar.effect.model.BorderEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBeautyMakeupEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.StickerEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.constants.MTARStickerType;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.media.mtmvcore.MTMVTrack;
import com.renvozo.media.mtmvcore.formula.MTFormulaModel;
import com.renvozo.meipaimv.Mp4Fixture;
import com.renvozo.mvar.MTARFilterTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormulaHelperTest {

    @Test
    public void aFormulaFillsItsClipsAndEffects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MTMediaEditor editor = MediaKitTestKit.start(true);
        File source = Mp4Fixture.write(new File(app.getCacheDir(), "slot.mp4"), 2000, 720, 1280, 0);
        FormulaHelper helper = new FormulaHelper();
        // The formula is one 2000 ms media at the written clip's path with its own filter, plus
        // one scene, one border and two bubbles, on a 720x1280 canvas.
        MTFormulaModel model = helper.parseFormula("{\"canvasSizeWidth\":720,\"canvasSizeHeight\":1280,"
                + "\"medias\":[{\"modelFamily\":1,\"modelName\":\"media0\",\"resourceType\":2,\"duration\":2000,"
                + "\"configPath\":\"" + source.getPath() + "\",\"edit\":{\"width\":720,\"height\":1280},"
                + "\"filter\":{\"modelFamily\":5,\"modelName\":\"filter0\",\"configPath\":\"/m/filter\"}}],"
                + "\"scenes\":[{\"modelFamily\":6,\"modelName\":\"scene0\",\"configPath\":\"/m/scene\"}],"
                + "\"borders\":[{\"modelFamily\":7,\"modelName\":\"border0\",\"configPath\":\"/m/border\"}],"
                + "\"bubbles\":[{\"type\":2,\"modelFamily\":8,\"modelName\":\"sticker0\",\"configPath\":\"/m/sticker\"},"
                + "{\"type\":3,\"modelFamily\":8,\"modelName\":\"ar0\",\"configPath\":\"/m/ar\"}]}");

        // fillFormula is expected to set up the media as the editor's clip and to add the other
        // parts as AR effects.
        helper.fillFormula(model);

        assertEquals(1, editor.getClips().size());
        assertEquals(2000, editor.getDuration());
        assertEquals(720, editor.getEditModel().getCanvasWidth());
        // A raw List cast is used so that getConfigPath and getRangeConfig can be reached on each
        // effect.
        List<MTARBaseEffect<?, ?>> effects = (List) ARManager.getInstance().getArEditor().getEffectList();
        // Scenes, then borders and the media's filters, then bubbles: a custom sticker, and an AR sticker bound to detection.
        assertEquals(5, effects.size());
        assertEquals("/m/scene", effects.get(0).getConfigPath());
        assertTrue(effects.get(1) instanceof BorderEffect);
        assertEquals("/m/filter", effects.get(2).getConfigPath());
        assertEquals(MTARStickerType.TYPE_CUSTOMER_STICKER, ((StickerEffect) effects.get(3)).getStickerType());
        assertFalse(effects.get(3).getRangeConfig().mBindDetection);
        assertEquals(MTARStickerType.TYPE_AR_STICKER, ((StickerEffect) effects.get(4)).getStickerType());
        assertTrue(effects.get(4).getRangeConfig().mBindDetection);

        MTMediaManager.getInstance().destroyMediaKit();
        // Destroying the kit is expected to clear the shared AR manager's effects too, so the next
        // test starts with none.
        assertTrue(ARManager.getInstance().getArEditor().getEffectList().isEmpty());
    }

    @Test
    public void anArStickerIsMadeOverTheFilterTrackItRunsOn() {
        // AR stickers run on filter tracks, as createArSticker makes them.
        StickerEffect sticker = StickerEffect.createFromTrack("/m/ar", MTARFilterTrack.create("/m/ar", 0, 2000),
                MTARStickerType.TYPE_AR_STICKER);

        assertEquals(MTARStickerType.TYPE_AR_STICKER, sticker.getStickerType());
        // The sticker is expected to take its duration, 2000, from the track it is made over.
        assertEquals(2000, sticker.getDuration());
    }

    @Test
    public void anAddedFilterGoesOnTheTimelineAndARemovedOneComesOff() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(true);
        MediaKitTestKit.setUpClip(editor, "clip.mp4", 3000);
        AREffectEditor arEditor = ARManager.getInstance().getArEditor();

        MTARFilterEffect filter = MTARFilterEffect.createWithDuration("/m/lut", 0, 3000);
        filter.setFilterAlpha(0.4f);
        // addEffect returns the effect's track id, and removeEffect takes the same id later.
        int id = arEditor.addEffect(filter);

        assertEquals(filter.getTrackId(), id);
        assertTrue(editor.getTimeLine().getMixTracks().contains(filter.getTrack()));
        // The alpha set before adding is expected to survive attaching the effect.
        assertEquals(0.4f, filter.getFilterAlpha(), 0f);
        // The same effect is not added twice.
        assertEquals(-2, arEditor.addEffect(filter));

        // A makeup part's alpha set before the effect is attached stays with it.
        MTARBeautyMakeupEffect makeup = MTARBeautyMakeupEffect.create("/m/makeup", 0, 3000, 1);
        makeup.setMakeupAlpha(4106, 0.6f);
        assertTrue(arEditor.addEffect(makeup) > 0);
        // Reading the same part key returns the 0.6 that was set before the effect was added.
        assertEquals(0.6f, makeup.getMakeupAlpha(4106), 0f);

        // Removal by the filter's id is expected to take its track off the timeline's mix tracks
        // and leave only the makeup effect in the list.
        assertTrue(arEditor.removeEffect(id));
        assertFalse(editor.getTimeLine().getMixTracks().contains(filter.getTrack()));
        assertEquals(1, arEditor.getEffectList().size());
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void aCopiedPipHasItsOwnClipAndTrack() {
        MTVideoClip clip = new MTVideoClip();
        clip.setPath("/m/pip.mp4");
        EffectHandle pip = EffectHandle.create(clip, MTMVTrack.create("/m/pip.mp4", 500, 1000, 0));

        // clone is expected to copy both the clip and the track. Renaming the copy's clip and
        // releasing the copy must leave the original's path unchanged and its track valid.
        EffectHandle copy = (EffectHandle) pip.clone();
        copy.getSingleMediaClip().setPath("/m/other.mp4");
        copy.release();

        assertEquals("/m/pip.mp4", pip.getSingleMediaClip().getPath());
        assertTrue(pip.isTrackValid());
    }

    @Test
    public void aCopiedFilterStaysBoundToItsClip() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(true);
        MediaKitTestKit.setUpClip(editor, "bound.mp4", 2000);
        MTSingleMediaClip clip = editor.getClips().get(0).getDefClip();
        MTARFilterEffect filter = MTARFilterEffect.createWithDuration("/m/lut", 0, 2000);
        // The filter is bound by clip id before it is added to the AR editor.
        filter.getRangeConfig().configBindMediaClipId(clip.getClipId());
        ARManager.getInstance().getArEditor().addEffect(filter);

        // The copy is expected to list exactly the bound clip's special id in
        // mBindMultiTargetSpecialIds.
        MTARFilterEffect copy = filter.clone();

        assertArrayEquals(new String[]{clip.getSpecialId()}, copy.getRangeConfig().mBindMultiTargetSpecialIds);
        MTMediaManager.getInstance().destroyMediaKit();
    }
}
