// Stand-in for the host program's file transfer callback: the caller implements it; every method defaults to doing nothing.
package com.nokia.em.bts.rp.master.filetransfer;

public interface FileTransferCallback {

  default void fileTransferStarted(String fileName, long size) {
  }

  default void fileTransferProgress(String fileName, float progress) {
  }

  default void fileTransferAborted(String fileName) {
  }

  default void blockTransferred(String fileName, int block, int blockCount) {
  }

  default void fileTransferFailed(String fileName) {
  }

  default void fileTransferSucceeded(String fileName) {
  }

  default void fileSetTransferFailed(int code) {
  }

  default void totalProgress(float progress) {
  }

  default void transferStarted() {
  }

  default void transferFinished() {
  }

  default void fileSetTransferStarted(int count) {
  }

  default void fileSetTransferSucceeded(int count) {
  }

  default void transferError(int code, String message) {
  }

  default void onFileReady(String fileName) {
  }

  default void onChunk(String fileName, int offset, int length) {
  }

  default void onOverallProgress(float progress) {
  }

  default void onTransferStart() {
  }

  default void onTransferEnd() {
  }

  default void onError(int code, String message) {
  }

  default void onCode(int code) {
  }

  default void onRetry(int retryCount) {
  }

  default void cancelCompleted() {
  }

  default void cancelFailed(int code) {
  }

  default void cancelTransfers() {
  }

  default void fileProgress(String fileName, int progress, int timeLeft) {
  }

  default void transferCompleted(String fileName) {
  }

  default void transferFailed(int code, String message) {
  }

  default void transferRejected(int code) {
  }
}
