// Stand-in for Minecraft's FriendlyByteBuf (host code, not part of the mod).
package net.minecraft.network;

import java.util.Arrays;

/** A growable byte array written at the end and read from the front, big-endian. */
public class FriendlyByteBuf {
    /**
     * Minecraft's buffer wraps a Netty buffer, but this stub holds a plain array that only grows.
     */
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeInt(int value) {
        put(value, 4);
    }

    public int readInt() {
        return (int) take(4);
    }

    public void writeDouble(double value) {
        put(Double.doubleToLongBits(value), 8);
    }

    public double readDouble() {
        return Double.longBitsToDouble(take(8));
    }

    public void writeFloat(float value) {
        put(Float.floatToIntBits(value), 4);
    }

    public float readFloat() {
        return Float.intBitsToFloat((int) take(4));
    }

    public void writeBoolean(boolean value) {
        put(value ? 1 : 0, 1);
    }

    public boolean readBoolean() {
        return take(1) != 0;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void put(long value, int bytes) {
        if (writerIndex + bytes > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes));
        }
        for (int i = bytes - 1; i >= 0; i--) {
            data[writerIndex++] = (byte) (value >>> (i * 8));
        }
    }

    private long take(int bytes) {
        if (readerIndex + bytes > writerIndex) {
            throw new IndexOutOfBoundsException("read past the end: " + (readerIndex + bytes) + " > " + writerIndex);
        }
        long value = 0;
        for (int i = 0; i < bytes; i++) {
            value = (value << 8) | (data[readerIndex++] & 0xFF);
        }
        return value;
    }
}
