/*
 * Lends luminance textures out of a pool and keeps a used mark for each one in a map, across a
 * frame cycle. releaseAll clears every mark, and uploadData takes a texture from the pool, marks
 * it used and uploads the bytes. recycleUnused then releases the textures not marked since and
 * returns the marked ones to the pool. clear empties both the pool and the map.
 */
package com.renvozo.library.media.camera.detector.core.camera.component.util

import android.opengl.GLES20
import com.renvozo.library.media.common.gl.GlUtils
import com.renvozo.library.media.common.gl.texture.pool.TexturePool
import com.renvozo.library.media.renderarch.arch.data.texture.Texture
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class TextureCache {

    class CacheEntry {

        //是否正在使用
        var used = true

        var texture: Texture? = null

    }

    private val texturePool = TexturePool(GLES20.GL_LUMINANCE)

    /**
     * The map is keyed by the texture itself, and its iterator allows remove while recycleUnused
     * loops.
     */
    private val entries = ConcurrentHashMap<Texture, CacheEntry>(10)

    private fun obtainTexture(width: Int, height: Int): Texture {
        val texture = texturePool.obtain(width, height)
        // An invalid pooled texture is dropped and another is requested, so the recursion ends
        // only when the pool yields a valid one.
        if (!texture.isValid()) {
            return obtainTexture(width, height)
        }
        return texture
    }

    fun releaseAll() {
        val iterator = entries.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            entry.value.used = false
        }
    }

    fun uploadData(data: ByteBuffer, width: Int, height: Int, format: Int): Int {
        val texture = obtainTexture(width, height)
        // The pool can hand back a texture that is already tracked. In that case only its used
        // mark is set again, so no duplicate entry is made.
        if (entries.containsKey(texture).not()) {
            val entry = CacheEntry()
            entry.texture = texture
            entries[texture] = entry
        } else {
            entries[texture]?.used = true
        }
        GlUtils.uploadTexture(data, texture.getTextureId(), width, height, format)
        return texture.getTextureId()
    }

    fun clear() {
        texturePool.clear()
        entries.clear()
    }

    fun recycleUnused() {
        val iterator = entries.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // An entry not marked since the last releaseAll has its texture released and is
            // removed. Marked entries go back to the pool but stay in the map, so uploadData can
            // obtain them again and match them there.
            if (entry.value.used.not()) {
                entry.value.texture?.release()
                iterator.remove()
            } else {
                texturePool.recycle(entry.value.texture)
            }
        }
    }
}
