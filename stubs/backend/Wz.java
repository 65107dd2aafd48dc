// Backend stand-in for the app's servers (tests and the start command): public-affairs Q&A (问政)
// on the wz hosts: the question categories of a tenant, the public questions with the editors'
// replies (newest first, paged), one question, and asking one (login required). Questions are
// kept apart from the tip-offs, in the seed collection "wzQuestions" (the tip-off fields);
// categories in "wzQuestionTypes" {tenantId, typeName}.

import java.util.List;
import java.util.Map;

final class Wz {
    static void register() {
        Backend.route(Wz::types, "/cmsnewsapp/breakingNews/queryQuestionType");
        Backend.route(r -> Tipoffs.feed(r, "wzQuestions"), "/cmsnewsapp/breakingNews/queryBreakingNews");
        Backend.route(r -> Tipoffs.byId(r, "wzQuestions"), "/cmsnewsapp/breakingNews/getBreakingNewsById");
        Backend.route(r -> Tipoffs.save(r, "wzQuestions"), "/cmsnewsapp/breakingNews/saveBreakingNews");
    }

    static Object types(Req r) {
        List<Map<String, Object>> out = Backend.store.where("wzQuestionTypes", "tenantId", r.p("tenantId"));
        return Backend.ok(out);
    }
}
