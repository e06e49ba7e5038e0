/*
 * Base for worker tasks that carry an input and an output file path.
 */
package com.velrilix.bluemic.service;

public abstract class FileTask extends Task {
    public String inputPath;
    public String outputPath;
}
