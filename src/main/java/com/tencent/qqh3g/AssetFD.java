/*
 * Set once by the constructor; the offset and length mark where the asset's bytes lie in the
 * descriptor's file.
 */
package com.tencent.qqh3g;

import java.io.FileDescriptor;

// An asset's file descriptor, offset and length, for the engine to read.
public class AssetFD {

	public FileDescriptor mFD;
	public long mOffset;
	public long mLength;

	public AssetFD(FileDescriptor fd, long offset, long length) {
		mFD = fd;
		mOffset = offset;
		mLength = length;
	}
}
