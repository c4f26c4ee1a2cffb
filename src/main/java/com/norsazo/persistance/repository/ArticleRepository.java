/*
 * Supplies the articles to show for a product, optionally narrowed to one colour, with at most one
 * article per pack size. Each query is wrapped in an Observable so the DAO call runs when
 * subscribed. Its rows are grouped by friendly pack size in a sorted map; single-article groups
 * pass through, and larger groups go to selectOneArticleForAPacksize, which prefers e-commerce
 * articles and then ranks them by tint type. Inserts number the list's keys from 1, so a reload is
 * expected to follow clearArticles.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.sku.Article;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.dao.ArticleDao;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ArticleRepository {

    private static ArticleRepository articleRepository;
    private BrandsDatabase database;
    private ArticleDao articleDao;

    public static ArticleRepository getInstance(Context context) {
        if (articleRepository == null) {
            articleRepository = new ArticleRepository(context);
        }
        return articleRepository;
    }

    private ArticleRepository(Context context) {
        this.database = BrandsDatabase.getInstance(context);
        this.articleDao = database.getArticleDao();
    }

    public void clearArticles() {
        articleDao.deleteAll();
    }

    /**
     * Groups the articles by friendly pack size; articles without a pack size are skipped.
     */
    private TreeMap<String, List<Article>> createPacksizeArticlesMap(List<Article> allArticles) {
        // TreeMap orders pack sizes by string comparison, which fixes the result order: "10 L"
        // comes before "2.5 L" because '1' sorts before '2'.
        TreeMap<String, List<Article>> packsizeArticlesMap = new TreeMap<>();
        for (Article article : allArticles) {
            String friendlyPackSize = article.getFriendlyPackSize();
            // Because such articles never enter the map, the public queries never return them.
            if (friendlyPackSize != null && !friendlyPackSize.isEmpty()) {
                if (!packsizeArticlesMap.containsKey(friendlyPackSize)) {
                    List<Article> articles = new ArrayList<>();
                    packsizeArticlesMap.put(friendlyPackSize, articles);
                }
                List<Article> articlesList = packsizeArticlesMap.get(friendlyPackSize);
                articlesList.add(article);
                packsizeArticlesMap.put(friendlyPackSize, articlesList);
            }
        }
        return packsizeArticlesMap;
    }

    public Observable<List<Article>> getArticlesForGivenProduct(String productId) {
        // fromCallable defers the DAO query until subscription, and the query runs on the
        // subscribing thread unless a scheduler is supplied.
        return Observable.fromCallable(() -> {
            TreeMap<String, List<Article>> packsizeArticlesMap = createPacksizeArticlesMap(articleDao.getArticlesForGivenProduct(productId));
            List<Article> resultArticles = new ArrayList<>();
            Set<String> packsizes = packsizeArticlesMap.keySet();
            for (String packsize : packsizes) {
                List<Article> articleInAPacksize = packsizeArticlesMap.get(packsize);
                // Groups are created only when an article is added, so none is empty; a single
                // article is taken as is and anything larger needs a choice.
                if (articleInAPacksize.size() == 1) {
                    resultArticles.add(articleInAPacksize.get(0));
                } else if (articleInAPacksize.size() > 1) {
                    resultArticles.add(selectOneArticleForAPacksize(articleInAPacksize));
                }
            }
            return resultArticles;
        });
    }

    public Observable<List<Article>> getArticlesForGivenProductAndColor(String productId, String colorId) {
        return Observable.fromCallable(() -> {
            // Same grouping and choice as getArticlesForGivenProduct, over the rows matching both
            // product and colour.
            TreeMap<String, List<Article>> packsizeArticlesMap = createPacksizeArticlesMap(articleDao.getArticlesForGivenProductAndColor(productId, colorId));
            List<Article> resultArticles = new ArrayList<>();
            Set<String> packsizes = packsizeArticlesMap.keySet();
            for (String packsize : packsizes) {
                List<Article> articleInAPacksize = packsizeArticlesMap.get(packsize);
                if (articleInAPacksize.size() == 1) {
                    resultArticles.add(articleInAPacksize.get(0));
                } else if (articleInAPacksize.size() > 1) {
                    resultArticles.add(selectOneArticleForAPacksize(articleInAPacksize));
                }
            }
            return resultArticles;
        });

    }

    public void insertArticlesData(List<Article> articles) {
        int pk = 0;
        for (int i = 0; i < articles.size(); i++) {
            articles.get(i).setArticleId(++pk);
        }
        articleDao.insert(articles);
    }

    /**
     * Picks one article from a pack-size group of two or more. E-commerce availability decides
     * first; otherwise the first article of the best tint category wins, in the order basepaint,
     * mixed, readymix, general, tinted.
     */
    private Article selectOneArticleForAPacksize(List<Article> articlesList) {
        List<Article> ecomArticles = new ArrayList<>();
        List<Article> basepaintArticles = new ArrayList<>();
        List<Article> mixedArticles = new ArrayList<>();
        List<Article> readymixArticles = new ArrayList<>();
        List<Article> generalArticles = new ArrayList<>();
        List<Article> tintedArticles = new ArrayList<>();

        for (Article article : articlesList) {
            if (article.getEcommerceAvailable()) {
                ecomArticles.add(article);
            }
        }

        // Exactly one e-commerce article wins outright; several narrow the choice to them; none
        // leaves the full list in play.
        if (ecomArticles.size() == 1) {
            return ecomArticles.get(0);
        } else {
            if (ecomArticles.size() > 1) {
                articlesList = ecomArticles;
            }
        }

        for (Article article : articlesList) {
            // Labels are compared lower-cased, so "ReadyMix" and "Ready Mixed" both count as
            // readymix; unknown labels fall into tinted, and a null label throws
            // NullPointerException.
            switch (article.getTintedOrReadyMix().toLowerCase()) {
                case "readymix":
                case "ready mixed":
                    readymixArticles.add(article);
                    break;
                case "tinted":
                    tintedArticles.add(article);
                    break;
                case "basepaint":
                    basepaintArticles.add(article);
                    break;
                case "mixed":
                    mixedArticles.add(article);
                    break;
                case "general":
                    generalArticles.add(article);
                    break;
                default:
                    tintedArticles.add(article);
                    break;
            }
        }

        // Example: with no e-commerce articles, [tinted A, mixed B, basepaint C] yields C, and
        // [tinted A, general D] yields D.
        if (!basepaintArticles.isEmpty()) {
            return basepaintArticles.get(0);
        } else if (!mixedArticles.isEmpty()) {
            return mixedArticles.get(0);
        } else if (!readymixArticles.isEmpty()) {
            return readymixArticles.get(0);
        } else if (!generalArticles.isEmpty()) {
            return generalArticles.get(0);
        } else if (!tintedArticles.isEmpty()) {
            return tintedArticles.get(0);
        }
        // Every article lands in one of the five lists, so this line is reached only with an empty
        // list, which the callers never pass since they call this only for groups larger than one.
        return articlesList.get(0);
    }
}
