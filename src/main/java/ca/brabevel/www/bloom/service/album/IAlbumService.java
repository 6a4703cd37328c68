/*
 * Defines album, photo and video operations against the Graph API, implemented by AlbumService:
 * listing and loading albums, listing photos by album or for the current user, creating albums,
 * and uploading photos and videos.
 */
package ca.brabevel.www.bloom.service.album;

import ca.brabevel.www.bloom.model.Album;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.ImageFile;
import ca.brabevel.www.bloom.model.Video;

import java.util.List;

public interface IAlbumService {
    List<Album> loadAlbums(String userID);

    Album createAlbum(Album album, String accountId);

    Album loadAlbumLinkOnly(String albumID);

    List<ImageFile> loadPhotos(String albumID);

    List<ImageFile> loadPhotosMyPhotos(BloomAccount account);

    ImageFile uploadPhoto(ImageFile ifile);

    Video upload(String id, Video video);

    Video getVideoDetails(String id);

    Album loadAlbum(String albumID);
}
