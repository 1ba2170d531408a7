/*
 * A stand-in, written for this project, for the company-info pages the stock detail screen loads
 * (column.web.url + fundworks/stock/gsjj|findata|shareholder/ + code): ApiServer answers those
 * paths with a plain HTML page built here from the stock's row in its store.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class StockPages {
    private StockPages() {
    }

    /** 简况 (gsjj): the profile text; 财务 (findata): the financial figures; 股东: the top holders. */
    static String page(String kind, JsonObject stock) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(stock.get("name").getAsString()).append(" ").append(stock.get("symbol").getAsString()).append("</h3>");
        if (kind.equals("gsjj")) {
            html.append("<p>").append(stock.has("profile") ? stock.get("profile").getAsString() : "").append("</p>");
        } else {
            JsonObject rows = stock.getAsJsonObject(kind.equals("findata") ? "finance" : "holders");
            html.append("<table>");
            if (rows != null) {
                for (Map.Entry<String, JsonElement> row : rows.entrySet()) {
                    html.append("<tr><td>").append(row.getKey()).append("</td><td>").append(row.getValue().getAsString()).append("</td></tr>");
                }
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }
}
