package ca.brabevel.www.bloom.service.album;

/**
 * Hands out the album service.
 */
public class AlbumServiceFactory {

    /**
     * Always returns the same shared AlbumService instance.
     */
    public static IAlbumService getInstance() {
        return AlbumService.getInstance();
    }
}
