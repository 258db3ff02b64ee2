/*
 * Declares WaveUploader, a public class with no fields or methods.
 */
package jp.velmetor.boyomi;

public class WaveUploader {
}
