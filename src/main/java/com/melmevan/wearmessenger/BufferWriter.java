package com.melmevan.wearmessenger;

import java.io.ByteArrayOutputStream;

class BufferWriter extends ByteArrayOutputStream {
	
	final MyService service;

	BufferWriter(MyService service) {
		this.service = service;
	}

	// Overwrites the internal buffer in place, starting at offset.
	public void writeAt(int offset, byte[] buffer) {
		for(int i = offset, j = 0; i < offset + buffer.length; i ++, j ++)
		{
			buf[i] = buffer[j];
		}
	}
	
	public byte[] getBuffer() {
		return buf;
	}
}
