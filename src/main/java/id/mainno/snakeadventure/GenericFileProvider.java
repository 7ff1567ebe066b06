/*
 * Subclasses AndroidX FileProvider unchanged and adds no behavior of its own.
 */
package id.mainno.snakeadventure;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
