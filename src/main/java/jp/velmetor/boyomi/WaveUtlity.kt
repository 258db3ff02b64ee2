/*
 * Rewrites 16-bit PCM WAV byte arrays that have a fixed 44-byte header, using little-endian
 * helpers for the header fields. One method writes each 2-byte sample twice and doubles the header
 * sample rate. The other only rewrites the rate and byte-rate fields, so the same samples play at
 * a different speed and pitch. Both methods change the caller's header in place, and both return
 * null or one-byte input unchanged.
 */
package jp.velmetor.boyomi

import android.util.Log

/**
 * wavファイルを加工する処理
 */
class WaveUtlity {
    // リトルエンディアンの16bit値を読む（下位バイトは符号なしとして扱う）
    private fun getInt16(pos: Int, data: ByteArray): Int {
        // The high byte stays signed, so the result is a signed 16-bit sample; for example, bytes
        // 0xFE, 0xFF give 254 + (-1)*256 = -2.
        return (data[pos].toInt() and 0xff) + data[pos + 1].toInt() * 0x100
    }

    private fun setInt16(pos: Int, value: Int, data: ByteArray) {
        data[pos] = (value and 0xff).toByte()
        data[pos + 1] = (value shr 8 and 0xff).toByte()
    }

    // リトルエンディアンの32bit値を読む（下位3バイトは符号なしとして扱う）
    private fun getInt32(pos: Int, data: ByteArray): Int {
        // Only the top byte keeps its sign, so the sum covers the full signed Int range.
        return (data[pos].toInt() and 0xff) + (data[pos + 1].toInt() and 0xff) * 0x100 + (data[pos + 2].toInt() and 0xff) * 0x100 * 0x100 + data[pos + 3].toInt() * 0x100 * 0x100 * 0x100
    }

    private fun setInt32(pos: Int, value: Int, data: ByteArray) {
        data[pos] = (value and 0xff).toByte()
        data[pos + 1] = (value shr 8 and 0xff).toByte()
        data[pos + 2] = (value shr 16 and 0xff).toByte()
        data[pos + 3] = (value shr 24 and 0xff).toByte()
    }


    /**
     * サンプリング周波数を2倍にし、各サンプルを2回ずつ書き込む
     *
     * @param inData 変換するwavデータ（ヘッダの周波数も書き換えられる）
     */
    fun baseFrequencyDoubler(inData: ByteArray?): ByteArray? {
        if (inData == null || inData.size == 1) {
            return inData
        }
        var outIdx = 0
        val inSize = inData.size
        // ヘッダー44byteの後からサンプルを読む
        var inIdx = 44
        val sampleSize = inSize - 44
        // For a 1044-byte input, sampleSize is 1000 and the output is 2044 bytes.
        var outSize = sampleSize * 2 + 44
        val outData = ByteArray(outSize)

        // 周波数帯を変更する
        val beforeFrequency = getInt32(24, inData)
        val afterFrequency = beforeFrequency * 2

        Log.d("zalneren", "originalHz:" + beforeFrequency)
        Log.d("zalneren", "outHz:" + afterFrequency)
        // 変更された周波数帯を入力データに書き込む
        setInt32(24, afterFrequency, inData)
        // ヘッダー44byte をコピーする
        while (outIdx < 44) {
            outData[outIdx] = inData[outIdx]
            outIdx++
        }
        var len = sampleSize / 2
        // Each pass reads one sample and writes it twice, so every 2 input bytes become 4 output
        // bytes.
        while (len-- > 0) {
            val s = getInt16(inIdx, inData)
            inIdx += 2
            setInt16(outIdx, s, outData)
            outIdx += 2
            setInt16(outIdx, s, outData)
            outIdx += 2
        }
        // The RIFF size leaves out the 8-byte chunk ID and size field; for example, 2044 becomes
        // 2036.
        outSize -= 8
        // RIFFチャンクのサイズ
        setInt32(4, outSize, outData)
        // サンプリング周波数とバイトレート
        setInt32(24, afterFrequency, outData)
        // The byte rate is set to the rate times 2, which fits 2 bytes per frame.
        setInt32(28, afterFrequency * 2, outData)
        // dataチャンクのサイズ
        setInt32(40, sampleSize * 2, outData)
        return outData
    }

    /**
     * @param wav 変換するwavデータ
     * @param pitch ピッチの倍率
     */
    fun shiftPitch(wav: ByteArray?, pitch: Float): ByteArray? {
        if (wav == null || wav.size == 1) {
            return wav
        }
        val beforeFrequency = getInt32(24, wav)
        // The result is truncated; for example, 22050 * 1.5 gives 33075.
        val afterFrequency = (beforeFrequency * pitch).toInt()

        Log.d("zalneren", "originalHz:" + beforeFrequency)
        Log.d("zalneren", "outHz:" + afterFrequency)
        // Only the header changes, and the same array is returned.
        setInt32(24, afterFrequency, wav)
        setInt32(28, afterFrequency * 2, wav)
        return wav
    }
}
