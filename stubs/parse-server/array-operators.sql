-- The app's queries were written for a MongoDB-backed Parse, where a regex on an array column
-- ($regex from whereContains) matches when any element matches. These operators give
-- PostgreSQL's jsonb columns the same meaning for ~ and ~*.
CREATE FUNCTION jsonb_any_element_matches(value jsonb, pattern text) RETURNS boolean AS $$
  SELECT CASE WHEN jsonb_typeof(value) = 'array'
    THEN EXISTS (SELECT 1 FROM jsonb_array_elements_text(value) AS element WHERE element ~ pattern)
    ELSE value #>> '{}' ~ pattern END
$$ LANGUAGE sql IMMUTABLE;

CREATE FUNCTION jsonb_any_element_matches_ci(value jsonb, pattern text) RETURNS boolean AS $$
  SELECT CASE WHEN jsonb_typeof(value) = 'array'
    THEN EXISTS (SELECT 1 FROM jsonb_array_elements_text(value) AS element WHERE element ~* pattern)
    ELSE value #>> '{}' ~* pattern END
$$ LANGUAGE sql IMMUTABLE;

CREATE OPERATOR ~ (LEFTARG = jsonb, RIGHTARG = text, FUNCTION = jsonb_any_element_matches);
CREATE OPERATOR ~* (LEFTARG = jsonb, RIGHTARG = text, FUNCTION = jsonb_any_element_matches_ci);
