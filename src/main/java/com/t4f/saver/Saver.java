package com.t4f.saver;

/**
 * Keeps byte arrays under string keys; saving null bytes deletes the key.
 */
interface Saver {

	byte[] read(String key, byte[] defaults) throws Exception;

	boolean save(String key, byte[] bytes) throws Exception;
}
