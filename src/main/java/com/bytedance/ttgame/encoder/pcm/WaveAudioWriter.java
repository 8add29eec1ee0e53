package com.bytedance.ttgame.encoder.pcm;

import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.ttgame.encoder.common.SampleFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class WaveAudioWriter {
    private static final String TAG = "WaveAudioWriter";

    private final int defaultSampleRate = 48000;

    private int channels = 2;              // 声道数
    private int bitsPerSample = 16;        // 位深度
    private int sampleRate = defaultSampleRate;       // 采样频率
    private byte audioFormat = 1;          // 音频格式(1=PCM)

    private String filePath;
    private RandomAccessFile randomAccessFile;
    private BufferedOutputStream outputStream;
    private boolean released = false;
    private IOException writeError;

    @SneakyThrows
    public WaveAudioWriter(String filePath) {
        this.filePath = filePath;

        // 创建文件并初始化WAV头部
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        file.createNewFile();
        GameLog.info(TAG, "WaveAudioWriter: " + file.getAbsolutePath());
        // 创建随机访问文件对象
        randomAccessFile = new RandomAccessFile(file, "rw");
        // 预留44字节WAV头部空间
        randomAccessFile.seek(44);

        // 初始化输出流
        outputStream = new BufferedOutputStream(new FileOutputStream(this.filePath));
        outputStream.write(new byte[44]); // 预留头部空间
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        if (this.filePath == null) {
            return 0;
        }
        long fileSize = 0;
        try {
            File file = new File(this.filePath);
            fileSize = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    public void deleteFile() {
        File file = null;
        try {
            file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SneakyThrows
    public void release() {
        GameLog.info(TAG, "release");
        released = true;
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
    }

    @SneakyThrows
    public void finish() {
        GameLog.info(TAG, "finish");
        try {
            if (writeError != null) {
                throw writeError;
            }
            outputStream.flush();
            // 计算总数据长度
            randomAccessFile.seek(0);
            long dataSize = randomAccessFile.length() - 44;
            if (dataSize < 0) dataSize = 0;

            randomAccessFile.write(buildWaveHeader(
                    dataSize,
                    channels,
                    sampleRate,
                    bitsPerSample,
                    audioFormat
            ));

        } finally {
            release();
        }
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAudioFormat(SampleFormat format) {
        if (format == SampleFormat.FLOAT) {
            audioFormat = 3;
        } else {
            audioFormat = 1;
        }
    }

    /**
     * 设置位深度
     */
    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * 设置声道数
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * 写入PCM数据
     */
    public void writeData(byte[] data, int length) {
        if (released) {
            return;
        }

        if (outputStream != null) {
            try {
                outputStream.write(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
                if (writeError == null) {
                    writeError = e;
                }
            }
        }
    }

    /**
     * 构建WAV文件头
     *
     * @param dataSize      音频数据总大小
     * @param channels      声道数
     * @param sampleRate    采样频率
     * @param bitsPerSample 位深度
     * @param format        音频格式(1=PCM)
     */
    private byte[] buildWaveHeader(long dataSize,
                                   int channels,
                                   int sampleRate,
                                   int bitsPerSample,
                                   byte format) {
        byte[] header = new byte[44];

        // RIFF标识
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // 文件总大小（不包含RIFF标识和本长度字段）
        long totalSize = dataSize + 36;
        header[4] = (byte) (totalSize & 0xff);
        header[5] = (byte) ((totalSize >> 8) & 0xff);
        header[6] = (byte) ((totalSize >> 16) & 0xff);
        header[7] = (byte) ((totalSize >> 24) & 0xff);

        // WAVE标识
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // "fmt "标识
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // fmt chunk size (16 for PCM)
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        // 音频格式
        header[20] = format;
        header[21] = 0;

        // 声道数
        header[22] = (byte) channels;
        header[23] = 0;

        // 采样率
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);

        // 字节率
        long byteRate = sampleRate * channels * bitsPerSample / 8;
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // 块对齐
        header[32] = (byte) (channels * bitsPerSample / 8);
        header[33] = 0;

        // 位深度
        header[34] = (byte) bitsPerSample;
        header[35] = 0;

        // "data"标识
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // 音频数据大小
        header[40] = (byte) (dataSize & 0xff);
        header[41] = (byte) ((dataSize >> 8) & 0xff);
        header[42] = (byte) ((dataSize >> 16) & 0xff);
        header[43] = (byte) ((dataSize >> 24) & 0xff);

        return header;
    }
}
